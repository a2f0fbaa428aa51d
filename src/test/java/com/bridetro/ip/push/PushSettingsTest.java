/*
 * Checks how the settings in NotiInfoClass shape a local push: the group switches decide whether
 * SetLocalPush schedules at all, and the vibrate, sound and LED settings decide which defaults and
 * flags the posted notification carries. deliver goes the whole way through one alarm and
 * AlarmReceiver, while show builds a Notification directly and posts it with show(true). The last
 * test reads Util's device queries against Robolectric's shadows.
 */
package com.bridetro.ip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import com.bridetro.ip.poseidon.Bridge;
import com.unity3d.player.UnityPlayer;
import java.util.Arrays;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The player's push settings, honoured where the code reads them, and Util's device checks. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private final NotiInfoClass settings = NotiInfoClass.getInstance();
    private Activity activity;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityPlayer.currentActivity = activity;
        notifications = activity.getSystemService(NotificationManager.class);
    }

    /**
     * Fires only the next scheduled alarm; the push must carry push_category, or getInt throws a
     * JSONException.
     */
    private android.app.Notification deliver(String push) throws Exception {
        Bridge.SetLocalPush(push);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(new JSONObject(push).getInt("push_category"));
    }

    private android.app.Notification show(String options) throws Exception {
        new Notification(activity, new JSONObject(options)).show(true);
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void switchedOffGroupsGetNoPush() {
        // Group 3 is switched off, and 5 is switched off and then on again, so only 3 stays
        // listed.
        settings.setGroupPushOnOff(3, false);
        settings.setGroupPushOnOff(5, false);
        settings.setGroupPushOnOff(5, true);
        assertEquals(Collections.singletonList(3), settings.getGroupPushOnOffList());
        // A push in a switched-off group returns -1 and leaves no alarm id in LocalPushCache.
        assertEquals(-1, Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'group_id': 3}"));
        assertTrue(LocalPushCache.INSTANCE.getAllAlarmId(false).isEmpty());
        assertTrue(Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'group_id': 5}") >= 10000);

        settings.setGroupPushOnOff(7, false);
        // clear() empties the list, so group 3 can be scheduled again.
        settings.clear();
        assertTrue(settings.getGroupPushOnOffList().isEmpty());
        assertTrue(Bridge.SetLocalPush("{'AfterTimeSecond': 60, 'group_id': 3}") >= 10000);
    }

    @Test
    public void vibrateAndSoundNeedTheSettingOn() throws Exception {
        String push = "{'AfterTimeSecond': 1, 'push_category': 1, 'vibrate': true, 'sound': true}";
        int both = android.app.Notification.DEFAULT_VIBRATE | android.app.Notification.DEFAULT_SOUND;
        // The mask keeps only the two bits under test; both are set while the settings allow them,
        // and neither once they are turned off.
        assertEquals(both, deliver(push).defaults & both);

        settings.setPushVibrate(false);
        settings.setPushRinging(false);
        assertEquals(0, deliver(push).defaults & both);
    }

    @Test
    public void ledShowsTheStoredConf() throws Exception {
        PushLEDConf conf = new PushLEDConf();
        conf.setLedOn(3);
        conf.setLedOff(4);
        conf.setLedArgb(Color.RED);
        // The conf's on and off times are expected in seconds: 3 and 4 become 3000 and 4000 ms on
        // the notification.
        settings.setPushLed(true, conf);
        android.app.Notification lit = show("{'push_category': 1, 'led': true}");
        assertTrue((lit.flags & android.app.Notification.FLAG_SHOW_LIGHTS) != 0);
        assertEquals(Arrays.asList(3000, 4000, Color.RED), Arrays.asList(lit.ledOnMS, lit.ledOffMS, lit.ledARGB));

        settings.setPushLed(false, conf);
        // With the LED setting off, the lights flag stays clear even though the push asks for led.
        assertEquals(0, show("{'push_category': 1, 'led': true}").flags & android.app.Notification.FLAG_SHOW_LIGHTS);
    }

    @Test
    public void utilReadsTheDevice() {
        assertFalse(Util.isScreenOff(activity));
        // The shadow's screen starts on; turning it off makes isScreenOff true.
        shadowOf(activity.getSystemService(PowerManager.class)).turnScreenOn(false);
        assertTrue(Util.isScreenOff(activity));
        assertTrue(Util.isRunningApp(activity));
        assertFalse(Util.isHomeScreen(activity));
        // A missing meta-data key gives null for a string and the given default for a boolean, and
        // a missing resource gives id 0.
        assertNull(Util.getMetaStringData(activity, "missing"));
        assertTrue(Util.getMetaBoolData(activity, "missing", true));
        assertTrue(Util.getResId(activity, "app_icon", "drawable") > 0);
        assertEquals(0, Util.getResId(activity, "missing", "drawable"));
    }
}
