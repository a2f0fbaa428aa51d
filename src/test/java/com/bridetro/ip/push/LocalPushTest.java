/*
 * Drives local push end to end: Bridge.SetLocalPush schedules an alarm, fireAll sends every
 * scheduled PendingIntent and runs the main looper so that AlarmReceiver posts, and the results
 * are read back from Robolectric's NotificationManager shadow. A posted notification is looked up
 * by its push_category used as the id. One test moves the default time zone to choose the local
 * hour, and tearDown puts the saved zone back. Other tests change the on/off settings held in
 * NotiInfoClass.
 */
package com.bridetro.ip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Looper;
import com.bridetro.ip.poseidon.Bridge;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Local push as the game uses it: Bridge schedules, Android's alarm fires, AlarmReceiver shows. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    /**
     * Saved when the class loads, before any test calls setLocalHour.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private Activity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityPlayer.currentActivity = activity;
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notifications = activity.getSystemService(NotificationManager.class);
        // As on a device, a missing image file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * A sent alarm only queues the receiver's work on the main looper; idle() runs it, so the
     * notifications have been posted before the test reads them.
     */
    private void fireAll() throws Exception {
        // A one-shot alarm leaves the list as it fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null; ) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int layout(String name) {
        // getIdentifier gives 0 for a layout that does not exist, so a missing layout would not
        // match the posted view's id.
        return activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
    }

    /** Sets the default time zone so that the local time now is that hour. */
    private static void setLocalHour(int hour) {
        // Milliseconds since UTC midnight; with an offset of hour*3,600,000 minus that, the local
        // time becomes hour:00 at this moment. At 10:30 UTC, now is 37,800,000, and hour 23 gives
        // 82,800,000 minus that, which is 45,000,000 (12.5 h), so the local time is 23:00.
        long now = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3_600_000L - now), "test"));
    }

    @Test
    public void pushAfterSecondsIsPostedFromItsOptions() throws Exception {
        // org.json accepts single-quoted strings. notiType 2 is expected to select the layout
        // se_notification_2, and 'app_icon' to name a drawable for the big picture.
        String push = "{'AfterTimeSecond': 60, 'notiType': 2, 'push_category': 7, 'android_title': 'Fleet',"
                + " 'alert': 'Back in port', 'android_ticker': 'Ahoy', 'push_image_url': 'app_icon'}";
        long before = System.currentTimeMillis();
        int id = Bridge.SetLocalPush(push);
        // Ids handed out by SetLocalPush are expected to fall between 10000 and 19999.
        assertTrue(id >= 10000 && id <= 19999);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
        // The 5 s slack covers the time between reading the clock and scheduling the alarm.
        assertTrue(Math.abs(scheduled.get(0).triggerAtTime - before - 60_000) < 5_000);

        fireAll();
        android.app.Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Fleet", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Back in port", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals("Ahoy", posted.tickerText.toString());
        assertEquals(layout("se_notification_2"), posted.contentView.getLayoutId());
        assertNotNull(posted.extras.get(android.app.Notification.EXTRA_PICTURE));
        // The first post of category 7 has number 1; a second push of the same category replaces
        // it, leaving one notification with number 2.
        assertEquals(1, posted.number);

        Bridge.SetLocalPush(push);
        fireAll();
        assertEquals(2, shadowOf(notifications).getNotification(7).number);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void pushAtADateIsScheduledThen() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar months start at 0, while the push is expected to give months starting at 1;
        // seconds are not given, so the check further down compares whole minutes.
        String push = String.format("{'Year': %d, 'Month': %d, 'Day': %d, 'Hours': %d, 'Minute': %d}",
                at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        assertTrue(Bridge.SetLocalPush(push) >= 10000);
        assertEquals(at.getTimeInMillis() / 60_000, alarms.getScheduledAlarms().get(0).triggerAtTime / 60_000);
    }

    @Test
    public void invalidTimeAndBadJsonScheduleNothing() {
        // Without a Minute the date is incomplete, and the second string is cut-off JSON; either
        // returns -1 and nothing is scheduled.
        assertEquals(-1, Bridge.SetLocalPush("{'Year': 2030, 'Month': 1, 'Day': 1, 'Hours': 9}"));
        assertEquals(-1, Bridge.SetLocalPush("{'AfterTimeSecond': 60"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelledAlarmsNoLongerFire() throws Exception {
        int first = Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'push_category': 1}");
        Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'push_category': 2}");
        Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'push_category': 3}");
        // Cancelling the same id twice must leave the other two alarms alone.
        Bridge.CancelLocalPush(first);
        Bridge.CancelLocalPush(first);
        assertEquals(2, alarms.getScheduledAlarms().size());
        fireAll();
        // Category 1 was cancelled before firing, so only categories 2 and 3 are posted.
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(2, shadowOf(notifications).size());

        Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'push_category': 4}");
        Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'push_category': 5}");
        Bridge.CancelAllLocalPush();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void masterSwitchAndNightBlockHoldThePushBack() throws Exception {
        NotiInfoClass settings = NotiInfoClass.getInstance();
        // With the master switch off the alarm still fires, but AlarmReceiver posts nothing.
        settings.setPushOnOff(false);
        Bridge.SetLocalPush("{'AfterTimeSecond': 1}");
        fireAll();
        assertEquals(0, shadowOf(notifications).size());

        settings.setPushOnOff(true);
        settings.setIsBlockNightPush(true);
        // 23:00 is expected inside the night window and 12:00 outside it, so only the third push
        // is posted.
        setLocalHour(23);
        Bridge.SetLocalPush("{'AfterTimeSecond': 1}");
        fireAll();
        assertEquals(0, shadowOf(notifications).size());

        setLocalHour(12);
        Bridge.SetLocalPush("{'AfterTimeSecond': 1}");
        fireAll();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void bigPictureComesFromAFileOrAnExistingDrawable() throws Exception {
        // With show(false), push_image_url is taken as the name of a file in the app's files
        // directory; the test expects the 48-pixel-wide icon copied there.
        Files.copy(Paths.get("src/main/res/drawable/app_icon.png"), new File(activity.getFilesDir(), "banner.png").toPath());
        new Notification(activity, new JSONObject("{'push_category': 1, 'push_image_url': 'banner.png'}")).show(false);
        Bitmap picture = (Bitmap) shadowOf(notifications).getNotification(1).extras.get(android.app.Notification.EXTRA_PICTURE);
        assertEquals(48, picture.getWidth());

        // With show(true) the name is looked up as a drawable; when none exists the post has no
        // big picture and no custom view.
        new Notification(activity, new JSONObject("{'push_category': 2, 'push_image_url': 'no_such_drawable'}")).show(true);
        android.app.Notification posted = shadowOf(notifications).getNotification(2);
        assertNull(posted.extras.get(android.app.Notification.EXTRA_PICTURE));
        assertNull(posted.contentView);
    }
}
