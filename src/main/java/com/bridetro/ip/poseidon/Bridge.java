/*
 * Static entry points that the Unity game calls on Android to reach the game SDK, request storage
 * permission, open the store rating page and schedule local notifications. Results that arrive
 * later through SDK listeners go back to Unity through UnitySendMessage, always to the object
 * "PoseidonAndroidManager" with a method name per feature. The payload is JSON for login, server
 * check and payments, and plain text otherwise. Most calls use UnityPlayer.currentActivity, so a
 * live Unity activity is needed. The local push methods turn a JSON request into LocalPush calls,
 * which take ids from LocalPushCache and check group mutes in NotiInfoClass.
 */
package com.bridetro.ip.poseidon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.share.GDShareFacebookContent;
import com.bridetro.ip.push.DateTimeClass;
import com.bridetro.ip.push.LocalPush;
import com.bridetro.ip.push.NotiOption;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {

	private static final String TAG = "GDSDK";

	// 저장소 권한 요청 코드
    private static final int PERMISSIONS_REQUEST = 5;

	//유니티에서 받을수있도록
	public static void callStart(){

		// Only signals Unity through onInit with the fixed payload "success"; no SDK setup happens
		// here.
		UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onInit", "success");
	}

	//유니티에서 받을수있도록
	public static void callDebug(){
		Log.i(TAG, "callDebug");
		GDSDK.gamedreamerDebug(UnityPlayer.currentActivity);
	}

	public static void callLogin(){
		// Login alone is posted to the activity's UI thread, so the SDK login and its listener are
		// set up there rather than on the caller's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GDSDK.gamedreamerLogin(UnityPlayer.currentActivity, new GamedreamerLoginListener() {
					@Override
					public void onLogin(User user, Server server) {
						String userid = user.getUserId();
						// Kept so the id from the latest successful login outlives this callback.
						mUserId = userid;

						// Keys whose getter returns null are left out, because JSONObject.put with
						// a null value removes the mapping.
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("userId", userid);
							jsonObj.put("sessionId", user.getSessionId());
							jsonObj.put("token", user.getToken());
							jsonObj.put("facebookId", user.getFbUserID());
							jsonObj.put("lineId", user.getLineUserID());
							jsonObj.put("loginType", user.getLoginType());
							jsonObj.put("defaultServerCode", server.getServercode());
							jsonObj.put("serverAddress", server.getAddress());
							jsonObj.put("gameCode", server.getGamecode());
							jsonObj.put("serverName", server.getServername());
							jsonObj.put("serverStatus", server.getStatus());
						} catch (JSONException e) {
							// If a put fails, the fields added before it are still sent below.
							Log.e(TAG, "onLogin: ", e);
						}

						Log.d(TAG, "callLogin:userId=" + userid);
						UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onLogin", jsonObj.toString());
					}
				});
			}
		});
	}

	private static String mUserId;
	private static String mServerCode;

	//유니티에서 받을수있도록
	public static void callCheckServer(String serverCode){
		// Failure and success both answer through onCheckServer. Failure sends the SDK's plain
		// message text after a toast, and success sends a JSON object with code, address, port and
		// repair notice, so Unity must tell them apart by format.
		Map<String, String> map = new HashMap<>();
		//serverCode 설정
		map.put("serverCode", serverCode);
		GDSDK.gamedreamerCheckServer(UnityPlayer.currentActivity, map, new GamedreamerCheckServerControlByGameListener() {
			@Override
			public void onCheckServerFail(String message) {
				Log.d(TAG, "onCheckServerFail : " + message);
				Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onCheckServer", message);
			}

			@Override
			public void onCheckServerSuccess(Server server) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("serverCode", server.getServercode());
					jsonObj.put("address", server.getAddress());
					jsonObj.put("gameCode", server.getGamecode());
					jsonObj.put("serverName", server.getServername());
					jsonObj.put("status", server.getStatus());
					jsonObj.put("port", server.getPort());
					jsonObj.put("repairNotice", server.getRepairNoticeContext());
				} catch (JSONException e) {
					Log.e(TAG, "onCheckServerSuccess error: ", e);
				}
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onCheckServer", jsonObj.toString());
			}

		});
	}


	//유니티에서 받을수있도록
	public static void callNewRole(String roleId, String roleName){
		// Only records the role with the SDK; no result goes back to Unity.
		Log.i(TAG, "callNewRole:roleId=" + roleId + " roleName=" + roleName);
		GDSDK.gamedreamerNewRoleName(UnityPlayer.currentActivity, roleId, roleName);
	}
	//유니티에서 받을수있도록
	public static void callSaveRole(String roleId, String roleName, String roleLevel){
		Log.i(TAG, "callSaveRoleName:roleid=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel);
		GDSDK.gamedreamerSaveRoleName(UnityPlayer.currentActivity, roleId, roleName, roleLevel);
	}

	//유니티에서 받을수있도록
	//게임시작을 알려줌
	public static void callStartGameForEventRecorded(){
		Log.i(TAG, "callStartGameForEventRecorded");
		GDSDK.gamedreamerStartGameForEventRecorded(UnityPlayer.currentActivity);
	}


	//유니티에서 받을수있도록
	public static void callMemberCenter(){
		Log.i(TAG, "callMemberCenter");
		// Only a logout from the member center reaches Unity, as the payload "logout" on
		// onMemberCenter.
		GDSDK.gamedreamerMemberCenter(UnityPlayer.currentActivity, new GamedreamerMemberListener() {
			@Override
			public void onLogout() {
				//로그아웃 감지
				Log.d(TAG, "callMemberCenter:onLogout");
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onMemberCenter", "logout");
			}
		});
	}

	public static void callSinglePay(String proItemId){
		Log.i(TAG, "callSinglePay() called with: proitemId = [" + proItemId + "]");
		// The item goes under the key "proItemid". A result such as onPayResult(true, 300) reaches
		// onSinglePay as {"isSuccess":true,"point":300}.
		Map<String, String> map = new HashMap<>();
		map.put("proItemid", proItemId);
		GDSDK.gamedreamerSinglePay(UnityPlayer.currentActivity, map, new GamedreamerPayListener() {
			@Override
			public void onPayResult(boolean isSuccess, int point) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("isSuccess", isSuccess);
					jsonObj.put("point", point);
				} catch (JSONException e) {
					Log.e(TAG, "onPayResult: ", e);
				}
				Log.d(TAG, "callSinglePay:jsonObj=" + jsonObj);
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onSinglePay", jsonObj.toString());
			}
		});
	}
	
	//유니티에서 받을수있도록
	public static void callPayCenter(String roleLevel){
		Log.i(TAG, "callPayCenter() called with: roleLevel = [" + roleLevel + "]");
		Map<String, String> map = new HashMap<>();
		// Same result shape as callSinglePay, but the map carries the role level under "level" and
		// the answer goes to onPayCenter.
		map.put("level", roleLevel);
		GDSDK.gamedreamerPay(UnityPlayer.currentActivity, map, new GamedreamerPayListener() {
			@Override
			public void onPayResult(boolean isSuccess, int point) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("isSuccess", isSuccess);
					jsonObj.put("point", point);
				} catch (JSONException e) {
					Log.e(TAG, "onPayResult: ", e);
				}
				Log.d(TAG, "callSinglePay:jsonObj=" + jsonObj);
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onPayCenter", jsonObj.toString());
			}
		});
	}


	//유니티에서 받을수있도록
	// 페북공유
	public static void callFacebookShare(String linkUrl){
		// Only the link URL is set on the share content. The listener's int result is sent as its
		// decimal text, so 1 becomes "1".
		GDShareFacebookContent gdShareFacebookContent = new GDShareFacebookContent();
		gdShareFacebookContent.setLinkUrl(linkUrl);
		GDSDK.gamedreamerFacebookShare(UnityPlayer.currentActivity, gdShareFacebookContent, new GamedreamerFacebookShareListener() {
			@Override
			public void onFacebookShare(int result) {
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onFacebookShare", result+"");
			}
		});
	}



	//유니티에서 받을수있도록
	//라인공유
	public static void callLineShare(String linkUrl){
		// Neither line share nor logout passes a listener, so neither reports back to Unity.
		GDSDK.gamedreamerLineShare(UnityPlayer.currentActivity, linkUrl);
	}

	//유니티에서 받을수있도록
	//로그아웃
	public static void callLogout(){
		GDSDK.gamedreamerLogout(UnityPlayer.currentActivity);
	}

	//유니티에서 받을수있도록
	//이벤트 호출
	public static void callGameEvent(String eventKey, String eventValue){
		Log.i(TAG, "callCustomizeEvent() called with: eventKey = [" + eventKey + "], eventValue = [" + eventValue + "]");
		// The SDK receives a one-entry map with the value under the fixed key "af_key"; eventKey
		// names the event itself.
		Map<String, Object> eventValueMap = new HashMap<>();
		eventValueMap.put("af_key", eventValue);
		GDSDK.gamedreamerEvent(UnityPlayer.currentActivity, eventKey, eventValueMap);
	}


	//유니티에서 받을수있도록
	// 이미지 공유
	public static void callFacebookShareImage(String imagePath){
		Log.d(TAG, "callFacebookShareImage : " + imagePath);

		// decodeFile returns null when the path is missing or not a decodable image; the method
		// then returns, and Unity gets no onFacebookShare for this call.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		if(bmp == null) {
			Log.d(TAG, "callFacebookShareImage bmp is null");
			return;
		}

		GDSDK.gamedreamerFacebookShareImage(UnityPlayer.currentActivity, bmp, new GamedreamerFacebookShareListener() {
			@Override
			public void onFacebookShare(int result) {
				UnityPlayer.UnitySendMessage("PoseidonAndroidManager", "onFacebookShare", result+"");
			}
		});
	}

	public static void testCall(){
		Log.d(TAG, "testCall");
	}


	// 저장소 쓰기 권한이 없으면 요청하고 false 반환
	public static boolean CheckPermission(){

		// When the write permission is missing, the request is shown and false is returned at
		// once. The user's answer arrives later in the activity's permission result with request
		// code 5, so callers must check again afterwards.
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSIONS_REQUEST);
			return false;
		}

		return true;
	}

	// Rating App
	public static void RatingAppScore(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.poseidongame.idlep"));
		// Pinning the package means only the store app can handle the market URI.
		intent.setPackage("com.android.vending");
		// Starting an activity from the application context rather than an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		UnityPlayer.currentActivity.getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void CsCenter(String serverCode){
		Map<String, String> map = new HashMap<>();
		map.put("serverCode", serverCode);
		GDSDK.gamedreamerCs(UnityPlayer.currentActivity).show();
	}


	/***
	 * 로컬 푸시 예약
	 * @param localPushStringValue 예약 시각과 알림 옵션을 담은 JSON 문자열
	 * @return 알람 id, 실패 시 -1
	 */
	public static int SetLocalPush(String localPushStringValue){

		try {
			// A string that is not valid JSON throws here, and the method falls through to return
			// -1.
			JSONObject jsonObj = new JSONObject(localPushStringValue);
			Log.i(TAG, "setLocalPush option jsonObj:"+jsonObj.toString());

			DateTimeClass dtc = new DateTimeClass();
			// Missing time keys fall back to -1, which DateTimeClass treats as unset. An
			// AfterTimeSecond of 0 or more wins over the date fields, so {"AfterTimeSecond":600}
			// fires ten minutes from now. Otherwise Year, Month (from 1), Day, Hours and Minute
			// must all be present.
			dtc.setAfterTime(jsonObj.optInt("AfterTimeSecond", -1));
			dtc.setYear(jsonObj.optInt("Year", -1));
			dtc.setMonth(jsonObj.optInt("Month", -1));
			dtc.setDay(jsonObj.optInt("Day", -1));
			dtc.setHour(jsonObj.optInt("Hours", -1));
			dtc.setMinute(jsonObj.optInt("Minute", -1));

			// In the scheduling path, only group_id is checked here: a muted group makes
			// scheduling return -1. The option's toString() is what the cache stores under the
			// alarm id.
			NotiOption noti = new NotiOption();
			noti.setNotiType(jsonObj.optInt("notiType", 0));
			noti.setCategory(jsonObj.optInt("push_category", -1));
			noti.setVibrate(jsonObj.optBoolean("vibrate", false));
			noti.setRinging(jsonObj.optBoolean("sound", false));
			noti.setIsPopup(jsonObj.optBoolean("push_popup_yn", false));
			noti.setContent(jsonObj.optString("alert", null));
			noti.setTicker(jsonObj.optString("android_ticker", null));
			noti.setTitle(jsonObj.optString("android_title", null));
			noti.setImage(jsonObj.optString("push_image_url", null));
			noti.setGameLogo(jsonObj.optString("push_popuptitle_image_url", null));
			noti.setGroupId(jsonObj.optInt("group_id", -1));


			// Yields an id from 10000 to 19999, or -1 if the time is incomplete, the group is
			// muted or no id could be reserved.
			return LocalPush.getInstance().setLocalPush(dtc,noti);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/***
	 * 로컬 푸시 취소
	 * @param id 알람 id
	 */
	public static void CancelLocalPush(int id) {

		// Acts only on ids still recorded in LocalPushCache, and removes that record.
		LocalPush.getInstance().cancelLocalPush(id);
	}

	/***
	 * 모든 로컬 푸시 취소
	 */
	public static void CancelAllLocalPush(){

		LocalPush.getInstance().cancelAllLocalPush();
	}


}
