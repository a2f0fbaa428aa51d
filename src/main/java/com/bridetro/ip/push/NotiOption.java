/*
 * Collects the display and alert settings for one notification through setters, and toString turns
 * them into a JSON string whose keys are the constants declared here. Notification.show reads the
 * same constants back, so changing a constant's value renames the field for both the writer and
 * the reader. A string field left null is dropped by org.json's put, which lets the reader use its
 * own fallback. Numbers that were not set go out as -1 or 0, and flags that were not set go out as
 * false.
 */
package com.bridetro.ip.push;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiOption {
	
	/**
	 * toString never writes isLocal, isRunningApp, isScreenOff or isHomeScreen; of this group,
	 * only notiType is written, taken from mNotiType.
	 */
	public static final String NOTI_OPTION_IS_LOCAL = "isLocal";
	public static final String NOTI_OPTION_IS_RUNNING_APP = "isRunningApp";
	public static final String NOTI_OPTION_IS_SCREEN_OFF = "isScreenOff";
	public static final String NOTI_OPTION_IS_HOME_SCREEN = "isHomeScreen";
	public static final String NOTI_OPTION_NOTI_TYPE = "notiType";
	
	public static final String NOTI_OPTION_CONTENT = "alert";
	public static final String NOTI_OPTION_TICKER = "android_ticker";
	public static final String NOTI_OPTION_TITLE = "android_title";
	public static final String NOTI_OPTION_IMAGE = "push_image_url";
	public static final String NOTI_OPTION_CATEGORY = "push_category";
	public static final String NOTI_OPTION_IS_POPUP = "push_popup_yn";
	public static final String NOTI_OPTION_GROUP_ID = "group_id";
	public static final String NOTI_OPTION_GAME_LOGO = "push_popuptitle_image_url";
	public static final String NOTI_OPTION_CONTENT_2 = "msg2";
	public static final String NOTI_OPTION_PUSH_ID = "pushId";
	public static final String NOTI_OPTION_IS_TURN_ON_SCREEN = "screen_on";
	public static final String NOTI_OPTION_IS_LED_ON = "led";
	public static final String NOTI_OPTION_IS_RINGING = "sound";
	public static final String NOTI_OPTION_IS_VIBRATE = "vibrate";
	public static final String NOTI_OPTION_GAMECLIENT_ID = "gameclientId";

	/**
	 * Notification.show reads isBig to choose a BigTextStyle, but this class has no field or
	 * setter for it, so toString never emits it.
	 */
	public static final String NOTI_OPTION_IS_BIG = "isBig";

	/**
	 * This value is written as group_id when setGroupId was never called.
	 */
	public static final int NOTI_OPTION_DEFAULT_GROUP_ID = -1;

	private String mContent1 = null;
	private String mContent2 = null;
	private String mTitle = null;
	private String mTicker = null;
	private String mGameLogo = null;
	private String mImage = null;
	private int mGroupId = NOTI_OPTION_DEFAULT_GROUP_ID;
	private boolean mIsRinging = false;
	private boolean mIsVibrate =false;
	private boolean mIsLed = false;
	private boolean mIsScreenOn = false;
	private boolean mIsPopup = false;
	
	/**
	 * The -1 default is always written as push_category. Notification.show uses that key as the
	 * notification id and only draws a random id when the key is absent, so an unset category is
	 * posted under id -1.
	 */
	private int mCategory = -1;

	/**
	 * Layout type in the range 0 to 5. Type 0 gives the standard system layout unless a second
	 * content line is set, as decided in Notification.getRemoteViews.
	 */
	private int mNotiType = 0;
	
	public int getGroupId() {
		return mGroupId;
	}
	/**
	 * 그룹 아이디 설정
	 * @param groupId
	 */
	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}
	/**
	 * 노티피케이션 컨텐츠 설정
	 * (알림창 첫 번째 라인)
	 * @param content
	 */
	public void setContent(String content) {
		this.mContent1 = content;
	}
	
	/**
	 * 노티피케이션 세컨드 컨텐츠 설정
	 * 알림창의 두 번째 라인
	 * @param secondContent
	 */
	public void setSecondContent(String secondContent) {
		mContent2 = secondContent;
	}
	
	/**
	 * 노티 제목 설정
	 * 기본값
	 * 앱네임
	 * @param title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * 티커 설정
	 * @param ticker
	 */
	public void setTicker(String ticker) {
		mTicker = ticker;
	}
	
	/**
	 * 노티 Vibrate 유무
	 * Vibrate 옵션이 발송 옵션과 다를 경우 스케쥴 설정 옵션과 AND 처리됩니다.
	 * @param isVibrate
	 */
	public void setVibrate(boolean isVibrate) {
		mIsVibrate = isVibrate;
	}
	
	/**
	 * 팝업 APK 선택
	 * @param isPopup
	 */
	public void setIsPopup(boolean isPopup) {
		mIsPopup = isPopup;
	}
	
	/**
	 * 팝업 APK 로고
	 * @param logoUrl
	 */
	public void setGameLogo(String logoUrl) {
		mGameLogo = logoUrl;
	}
	
	/**
	 * 노티피케이션 이미지 선택 (파일 + drawable 폴더 양쪽 가능)
	 * @param imageUrl
	 */
	public void setImage(String imageUrl) {
		mImage = imageUrl;
	}
	
	/**
	 * push category 값 지정
	 * @param category
	 */
	public void setCategory(int category) {
		mCategory = category;
	}
	
	public void setRinging(boolean isRinging) {
		mIsRinging = isRinging;
	}

	public void setNotiType(int notiType) {
		// An out-of-range value is ignored, not clamped, so mNotiType stays within 0..5. For
		// example, setNotiType(7) keeps the previous value.
		if (notiType < 0 || notiType > 5) {
			return;
		}

		mNotiType = notiType;
	}

	public void setVibrateDuration(int timeoutMS) {
	}

	public void setLed(boolean isLedOn) {
		mIsLed = isLedOn;
	}

	
	public void setTurnScreenOn(boolean turnScreenOn) {
		mIsScreenOn = turnScreenOn;
	}

	@Override
	public String toString() {
		// A new object is built on each call, so the string shows the state of the setters at the
		// moment of the call.
		JSONObject obj = new JSONObject();

		try {
			// A title or ticker left null is omitted, so Notification.show falls back to the app
			// label and to the first content line.
			obj.put(NOTI_OPTION_TITLE, mTitle);
			obj.put(NOTI_OPTION_TICKER, mTicker);
			obj.put(NOTI_OPTION_CONTENT, mContent1);
			obj.put(NOTI_OPTION_CONTENT_2, mContent2);
			obj.put(NOTI_OPTION_IMAGE, mImage);
			// Numeric and boolean fields are always written, so a reader finds them present even
			// when no setter was called.
			obj.put(NOTI_OPTION_GROUP_ID, mGroupId);
			obj.put(NOTI_OPTION_GAME_LOGO, mGameLogo);
			obj.put(NOTI_OPTION_IS_POPUP, mIsPopup);
			obj.put(NOTI_OPTION_CATEGORY, mCategory);
			obj.put(NOTI_OPTION_IS_VIBRATE, mIsVibrate);
			obj.put(NOTI_OPTION_IS_RINGING, mIsRinging);
			obj.put(NOTI_OPTION_NOTI_TYPE, mNotiType);
			obj.put(NOTI_OPTION_IS_LED_ON, mIsLed);
			obj.put(NOTI_OPTION_IS_TURN_ON_SCREEN, mIsScreenOn);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put throws, the keys added before it are still returned.
		return obj.toString();
	}
}
