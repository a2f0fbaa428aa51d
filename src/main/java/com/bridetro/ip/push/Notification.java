/*
 * Builds and posts a status-bar notification from a JSON option object that uses the NotiOption
 * keys. show reads the options and builds a launch intent that carries the text and alert flags.
 * It then raises a per-id counter kept in SharedPreferences and chooses a standard, custom
 * RemoteViews, big-text or big-picture presentation based on API level and options. Vibration,
 * sound and LED are applied only when both the global NotiInfoClass settings and the per-message
 * flags allow them. getRemoteViews reads mTitle, mContent1, mContent2 and mCount, so show must
 * fill these fields before calling it.
 */
package com.bridetro.ip.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class Notification {
	private final static String TAG = "BridetroNotification";
	
	private final Context mContext;
	private final JSONObject mOptions;
	
	/**
	 * show fills these fields and getRemoteViews reads them back, which is how the custom layout
	 * gets the same text and count as the builder.
	 */
	private String mContent1, mContent2, mTitle;
	private int mCount;
	
	public Notification(Context context, JSONObject options) {
		mContext = context;
		mOptions = options;
	}
	
	/**
	 * isDefaultImage sets how push_image_url is read: as a drawable resource name when true, or as
	 * a file name under the app's internal files directory when false.
	 */
	public void show(boolean isDefaultImage) {
    	NotiInfoClass conf = NotiInfoClass.getInstance();
		String ticker = null;
		String imageUrl;
		boolean isPopup, isBig;
		int notiId, notiType, pushId;

		mTitle = mOptions.optString(NotiOption.NOTI_OPTION_TITLE, null);
		if(mTitle == null) {
			mTitle = (String)mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
		}

		ticker = mOptions.optString(NotiOption.NOTI_OPTION_TICKER, null);
		
		// optString without a fallback returns an empty string when the key is missing, so
		// mContent1 is never null. A missing alert gives an empty line, and also an empty ticker.
		mContent1 = mOptions.optString(NotiOption.NOTI_OPTION_CONTENT);
		
		if(ticker == null) {
			ticker = mContent1;
		}

		mContent2 = mOptions.optString(NotiOption.NOTI_OPTION_CONTENT_2, null);
		
		imageUrl = mOptions.optString(NotiOption.NOTI_OPTION_IMAGE, null);
		
		isPopup = mOptions.optBoolean(NotiOption.NOTI_OPTION_IS_POPUP, false);
		
		// Without a fallback, optBoolean returns false when isBig is missing.
		isBig = mOptions.optBoolean(NotiOption.NOTI_OPTION_IS_BIG);

		// getDefaultNotiId is evaluated as an argument before the lookup, so it reads preferences
		// and draws a random number even when push_category is present.
		notiId = mOptions.optInt(NotiOption.NOTI_OPTION_CATEGORY, getDefaultNotiId(mContext));
		
		notiType = mOptions.optInt(NotiOption.NOTI_OPTION_NOTI_TYPE, 0);

		pushId = mOptions.optInt(NotiOption.NOTI_OPTION_PUSH_ID, -1);
		
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		final Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the launcher activity
		// instead of stacking a new one on top of it.
		launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// pushId defaults to -1, so only non-negative ids are forwarded, and they are sent as a
		// string.
		if(pushId >= 0){
			launch.putExtra(NotiOption.NOTI_OPTION_PUSH_ID, String.valueOf(pushId));
		}
		
		String sound, led, screenOn, vibrate;
		// These calls have no fallback, so each value is a non-null string: "" when the key is
		// missing, or "true" or "false" when present. The null checks below therefore always pass.
		sound = mOptions.optString(NotiOption.NOTI_OPTION_IS_RINGING);
		led = mOptions.optString(NotiOption.NOTI_OPTION_IS_LED_ON);
		screenOn = mOptions.optString(NotiOption.NOTI_OPTION_IS_TURN_ON_SCREEN);
		vibrate = mOptions.optString(NotiOption.NOTI_OPTION_IS_VIBRATE);
		
		if(mTitle != null)
			launch.putExtra(NotiOption.NOTI_OPTION_TITLE, mTitle);
		if(mContent1 != null)
			launch.putExtra(NotiOption.NOTI_OPTION_CONTENT, mContent1);
		if(mContent2 != null)
			launch.putExtra(NotiOption.NOTI_OPTION_CONTENT_2, mContent2);
		if(sound != null)
			launch.putExtra(NotiOption.NOTI_OPTION_IS_RINGING, sound);
		if(led != null)
			launch.putExtra(NotiOption.NOTI_OPTION_IS_LED_ON, led);
		if(screenOn != null)
			launch.putExtra(NotiOption.NOTI_OPTION_IS_TURN_ON_SCREEN, screenOn);
		if(vibrate != null)
			launch.putExtra(NotiOption.NOTI_OPTION_IS_VIBRATE, vibrate);
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent. Each call replaces its extras, so tapping an older notification delivers
		// the extras of the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);

		if(notificationManager != null){
			// Cancelling first removes any notification already posted under this id, so a new
			// message in the same category replaces the old one instead of adding another.
			notificationManager.cancel(notiId);
		}

		// 알림 아이디별 누적 개수
		SharedPreferences shared = mContext.getSharedPreferences(NotiInfoClass.PUSH_MESSAGE_NOTI_ID, Context.MODE_PRIVATE);
		// Example: a third message in category 5 reads 2 from key "5", stores 3, and shows 3 as
		// the badge number and in the custom count view. These keys also serve getDefaultNotiId as
		// the set of used ids.
		mCount = shared.getInt(String.valueOf(notiId), 0);
		mCount += 1;
		
		SharedPreferences.Editor edit = shared.edit();
		edit.putInt(String.valueOf(notiId), mCount);
		// apply writes to disk in the background, but the in-memory value changes at once, so the
		// next show in this process sees the new count.
		edit.apply();
		
		boolean multiContents = false;
		// Because mContent1 is never null here, two-line mode depends only on whether msg2 was
		// present.
		if(mContent1 != null && mContent2 != null)
			multiContents = true;
		
		NotificationCompat.Builder builder = null;
		android.app.Notification notification = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channel "1" is created again on every call. Recreating an existing channel does not
			// change its importance, lights or vibration, so these settings take effect only the
			// first time.
			NotificationChannel channel = new NotificationChannel("1", "1",NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true); 
			channel.enableVibration(true); 

			if(notificationManager != null){
				notificationManager.createNotificationChannel(channel);
			}
		}
		builder = new NotificationCompat.Builder(mContext, "1");

		// Before Jelly Bean, the custom layout is set by replacing contentView on the built
		// notification. Later versions pass the layout to the builder instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			builder.setContentTitle(mTitle)
					.setContentText(mContent1)
					.setSmallIcon(Util.getResId(mContext,"app_icon", "drawable"))
					.setTicker(ticker)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setNumber(mCount);
			notification = builder.build();
			// When getRemoteViews returns null, the standard layout is kept.
			if(notiType > -1 && notiType < 6){
				RemoteViews remote = getRemoteViews(notiType, multiContents);
				if(remote != null){
					notification.contentView = remote;
				}
			}
		} else {
			builder.setContentTitle(mTitle)
					.setContentText(mContent1)
					.setTicker(ticker)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setNumber(mCount)
					.setPriority(NotificationCompat.PRIORITY_MAX);

			if(isBig) {
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mContent1));
			}
			setSmallIcon(builder);
			if(notiType > -1 && notiType < 6){
				RemoteViews remote = getRemoteViews(notiType, multiContents);
				if(remote != null){
					builder.setContent(remote);
				}
			}


			// Big-picture style is used only for non-popup messages with a non-empty image name.
			// Because setStyle keeps only the last style, it replaces any BigTextStyle set above.
			if(!isPopup && imageUrl != null && imageUrl.length() > 0) {
				if(isDefaultImage) {
					int imageResId = Util.getResId(mContext, imageUrl, "drawable");
					// getResId returns 0 for an unknown drawable name, so an image name that
					// doesn't resolve falls back to a plain build.
					if(imageResId > 0) {
						Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), imageResId);
						notification = builder.setStyle(new NotificationCompat.BigPictureStyle()
								.bigPicture(image)
								.setBigContentTitle(mTitle)
								.setSummaryText(mContent1))
								.build();
					} else {
						notification = builder.build();
					}
				} else {
					Bitmap image = BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath() + File.separator
							+ imageUrl);
					
					notification = builder.setStyle(new NotificationCompat.BigPictureStyle()
							.bigPicture(image)
							.setBigContentTitle(mTitle)
							.setSummaryText(mContent1))
							.build();
				}
			}else{
				notification = builder.build();
			}
		}
		
		
		// Each effect needs both the global NotiInfoClass switch and the message flag, and a
		// missing flag counts as false. On Android O and later, the channel's own settings take
		// precedence over these defaults.
		if(conf.getPushVibrate() && mOptions.optBoolean(NotiOption.NOTI_OPTION_IS_VIBRATE, false)) {
			notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		
		if(conf.getPushRinging() && mOptions.optBoolean(NotiOption.NOTI_OPTION_IS_RINGING, false)) {
			notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		}
		
		if(conf.getPushLedOn() && mOptions.optBoolean(NotiOption.NOTI_OPTION_IS_LED_ON, false)) {
			// PushLEDConf stores milliseconds, because its setters take seconds and multiply by
			// 1000.
			PushLEDConf ledConf = conf.getPushLedConf();
			notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = ledConf.ledARGB;
			notification.ledOnMS = ledConf.ledOn;
			notification.ledOffMS = ledConf.ledOff;
		}
		
		if(notificationManager != null){
			notificationManager.notify(notiId, notification);
		}
	}
	/**
	 * Draws ids in the range 0 to 9999 and redraws while the id is already a key in the counter
	 * preferences. The chosen id is recorded only when show writes its counter right afterwards.
	 */
	private int getDefaultNotiId(Context context) {
		Map<String, ?> pushIds = context.getSharedPreferences(
				NotiInfoClass.PUSH_MESSAGE_NOTI_ID, Context.MODE_PRIVATE).getAll();
		
		Random random = new Random(); 

		// 이미 사용 중인 아이디는 피한다
		int id = random.nextInt(10000); 
		if(!pushIds.isEmpty()) {
			Set<String> keys = pushIds.keySet(); 
			while(keys.contains(String.valueOf(id)))
				id = random.nextInt(10000); 
		}
		return id;
	}
	
	private void setSmallIcon(NotificationCompat.Builder builder) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            builder.setSmallIcon(Util.getResId(mContext, "app_icon", "drawable"));
        } else {
			// From Lollipop on, a dedicated noti_small_icon drawable is preferred, and app_icon is
			// used when getResId returns 0 for it.
			int res = Util.getResId(mContext, "noti_small_icon", "drawable");
			if(res > 0) {
				builder.setSmallIcon(res);
			} else {
			    builder.setSmallIcon(Util.getResId(mContext, "app_icon", "drawable"));
            }

		}
	}
	
	private RemoteViews getRemoteViews(int notiType, boolean isMultiContents){
		// Type 0 with a single line returns null, so the system layout is used, while type 0 with
		// two lines loads se_notification_multi_0. Layouts are found by name; for example,
		// notiType 3 with msg2 present loads se_notification_multi_3.
		if((notiType == 0 && !isMultiContents) || notiType < 0 || 5 < notiType)
			return null;
		
		int layoutId;
		if(isMultiContents)
			layoutId = mContext.getResources().getIdentifier("se_notification_multi_" + notiType, "layout", mContext.getPackageName());
		else
			layoutId = mContext.getResources().getIdentifier("se_notification_" + notiType, "layout", mContext.getPackageName());
		
		// getIdentifier returns 0 for a layout that doesn't exist, so the caller keeps the
		// standard layout.
		if(layoutId < 1)
			return null;
		int largeIconId = mContext.getResources().getIdentifier("se_noti_icon", "id", mContext.getPackageName());
		int smallIconId = mContext.getResources().getIdentifier("se_noti_small_icon", "id", mContext.getPackageName());
		int titleId = mContext.getResources().getIdentifier("se_noti_title", "id", mContext.getPackageName());
		int timeId = mContext.getResources().getIdentifier("se_noti_time", "id", mContext.getPackageName());
		int countId = mContext.getResources().getIdentifier("se_noti_count", "id", mContext.getPackageName());
		
		int largeIconDrawable = Util.getResId(mContext, "noti_large_icon", "drawable");
		int smallIconDrawable = Util.getResId(mContext, "app_icon", "drawable");
		
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), layoutId);
		
		// When noti_large_icon isn't defined, the large icon falls back to app_icon.
		if(largeIconDrawable > 0) {
			contentView.setImageViewResource(largeIconId, largeIconDrawable);
		} else {
			contentView.setImageViewResource(largeIconId, smallIconDrawable);
		}
		contentView.setImageViewResource(smallIconId, smallIconDrawable);
		contentView.setTextViewText(titleId, mTitle);
		contentView.setTextViewText(countId, String.valueOf(mCount));
		
		if(isMultiContents){
			int contentId1 = mContext.getResources().getIdentifier("se_noti_content_multi_1", "id", mContext.getPackageName());
			int contentId2 = mContext.getResources().getIdentifier("se_noti_content_multi_2", "id", mContext.getPackageName());
			
			contentView.setTextViewText(contentId1, mContent1);
			contentView.setTextViewText(contentId2, mContent2);
		}else{
			int contentId = mContext.getResources().getIdentifier("se_noti_content", "id", mContext.getPackageName());
			contentView.setTextViewText(contentId, mContent1);
		}
		
		Calendar calendar = Calendar.getInstance();
		// "a hh:mm" is a 12-hour clock with the am/pm marker first, in the default locale. For
		// example, 14:05 is shown as PM 02:05.
		SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm");
		contentView.setTextViewText(timeId, timeFormat.format(calendar.getTime()));
		return contentView;
	}

}
