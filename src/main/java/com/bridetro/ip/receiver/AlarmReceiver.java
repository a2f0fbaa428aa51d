package com.bridetro.ip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridetro.ip.push.LocalPushCache;
import com.bridetro.ip.push.NotiInfoClass;
import com.bridetro.ip.push.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the one-shot alarms that LocalPush schedules and shows the push stored under their id,
 * unless the player's settings turn it away.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		int alarmId = intent.getIntExtra("alarmId", -1);
		// The alarm fires once, so its id leaves the cache. An unknown id gives null.
		String info = LocalPushCache.INSTANCE.getLocalPushInfo(String.valueOf(alarmId), true);
		if(info == null) {
			return;
		}

		NotiInfoClass conf = NotiInfoClass.getInstance();
		if(!conf.getPushOnOff() || (conf.getIsBlockNightPush() && isNightTime())) {
			Log.d(TAG, "push " + alarmId + " turned away by the settings");
			return;
		}

		try {
			// A local push names its image as a drawable.
			new Notification(context, new JSONObject(info)).show(true);
		} catch (JSONException e) {
			Log.e(TAG, "onReceive: ", e);
		}
	}

	/**
	 * The night runs from NIGHT_TIME_START to NIGHT_TIME_END across midnight, in local time.
	 */
	private static boolean isNightTime() {
		String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
		return now.compareTo(NotiInfoClass.NIGHT_TIME_START) >= 0 || now.compareTo(NotiInfoClass.NIGHT_TIME_END) < 0;
	}
}
