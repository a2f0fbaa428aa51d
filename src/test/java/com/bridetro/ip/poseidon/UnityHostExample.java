package com.bridetro.ip.poseidon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import com.unity3d.player.UnityPlayer;
import java.lang.reflect.Method;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * README's example, not one of the tests: plays Unity's part, and Android's alarm clock, under
 * Robolectric. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dcalls='[["callLogin"],["callCheckServer","s1"]]'
 * Each call is a Bridge method's name and its arguments, called by name as Unity's
 * AndroidJavaClass.CallStatic does: JSON strings go to String parameters, numbers to int.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static final String DEFAULT_CALLS = """
        [["callStart"], ["callLogin"], ["callCheckServer", "s1"], ["callCheckServer", "s9"],
         ["SetLocalPush", "{\\"AfterTimeSecond\\": 60, \\"notiType\\": 2, \\"android_title\\": \\"Poseidon\\",
                           \\"alert\\": \\"Your fleet is back in port\\"}"]]""";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityPlayer.currentActivity = activity;
        // As on a device, a missing or broken image file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        JSONArray calls = new JSONArray(System.getProperty("calls", DEFAULT_CALLS));
        for (int i = 0; i < calls.length(); i++) {
            call(calls.getJSONArray(i));
        }

        // Android's alarm clock: each scheduled alarm fires, as it would at its time.
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null; ) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            android.app.Notification notification = posted.getNotification();
            System.out.println("Notification " + posted.getId() + ": "
                    + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                    + (notification.contentView != null ? " (custom layout)" : ""));
        }
    }

    private static void call(JSONArray call) throws Exception {
        String name = call.getString(0);
        for (Method method : Bridge.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == call.length() - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = types[i] == int.class ? call.getInt(i + 1) : call.getString(i + 1);
                }
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " returned " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException("Bridge." + name + " with " + (call.length() - 1) + " arguments");
    }
}
