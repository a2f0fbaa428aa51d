/*
 * Schedules and cancels one-shot local notification alarms through AlarmManager. Each alarm is a
 * broadcast PendingIntent to AlarmReceiver with a fixed action, using the LocalPushCache id as its
 * request code. Cancelling rebuilds an equal PendingIntent from the same action, component and id;
 * extras play no part in that match. LocalPushCache is the only record of live ids, so cancel
 * calls act only on ids it still holds.
 */
package com.bridetro.ip.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridetro.ip.receiver.AlarmReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.Set;

public class LocalPush {

	private static final String TAG = "LocalPush";

	private static LocalPush singleton = null;


	private LocalPush(){

	}

	/**
	 * Lazy singleton; the instance carries no state of its own.
	 */
	public static LocalPush getInstance(){
		if(singleton == null){
			singleton = new LocalPush();
		}
		return singleton;
	}



	public int setLocalPush(DateTimeClass timeClass, NotiOption option){
		// All three -1 exits come before any alarm is set: an incomplete time, a muted group, then
		// no context for reserving an id.
		if(timeClass.isInvalid()){
			return -1;
		}

		if(!NotiInfoClass.getInstance().getGroupPushOnOff(option.getGroupId())){
			return -1;
		}

		Context ctx = UnityPlayer.currentActivity.getApplicationContext();

		// Reserving the id also stores option.toString() under it.
		String alarmId = LocalPushCache.INSTANCE.getAlarmId(option.toString());
		if(alarmId == null){
			return -1;
		}
		int id = Integer.parseInt(alarmId);

		Intent intent = new Intent(ctx, AlarmReceiver.class);
		intent.setAction("com.bridetro.ip.localpush");
		intent.putExtra("alarmId", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx , id, intent, 0);
		
		AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes the wall-clock millis from getSettingTime and wakes the device when
		// due.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeClass.getSettingTime(), pendingIntent);

		return id;
	}

	public void cancelLocalPush(int id){
		Context ctx = UnityPlayer.currentActivity.getApplicationContext();
		String idStr = String.valueOf(id);
		// The check also deletes the record, so a second cancel for the same id does nothing.
		if(LocalPushCache.INSTANCE.isDuplicateAlarmId(idStr, true)){
			Intent intent = new Intent(ctx, AlarmReceiver.class);
			intent.setAction("com.bridetro.ip.localpush");
			intent.putExtra("alarmId", id);
			AlarmManager alarmManager= (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx , id, intent, 0);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	public void cancelAllLocalPush(){
		Context ctx = UnityPlayer.currentActivity.getApplicationContext();
		// Ids are read and the store cleared in one call. The shared intent without the alarmId
		// extra still matches each alarm.
		Set<String> alarmIds = LocalPushCache.INSTANCE.getAllAlarmId(true);
		if(alarmIds != null && !alarmIds.isEmpty()){
			AlarmManager alarmManager= (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ctx, AlarmReceiver.class);
			intent.setAction("com.bridetro.ip.localpush");
			for(String id : alarmIds){
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx , Integer.parseInt(id), intent, 0);
				alarmManager.cancel(pendingIntent);
				pendingIntent.cancel();
			}
		}
	}
}
