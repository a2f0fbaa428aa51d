/*
 * Each method prints its call through log and, where it takes a listener, answers that listener at
 * once on the calling thread before returning. The server check succeeds only when the map's
 * "serverCode" equals Server.getServercode(), so "s1" passes and "s9" fails unless
 * gdsdk.servercode is set. A share reports 1 only for a non-empty link or a non-null bitmap, and 0
 * otherwise.
 */
package com.gd.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.Map;

/**
 * Stand-in for GDSDK, the publisher's sign-in, billing and sharing SDK (not rebuilt here). Every
 * call prints one line naming itself and what it got. Login signs in the account that User and
 * Server read from system properties; billing always answers unpaid.
 */
public class GDSDK {

	private static void log(String call, Object what) {
		System.out.println("GDSDK " + call + ": " + what);
	}

	public static void gamedreamerDebug(Activity activity) {
		log("gamedreamerDebug", "");
	}

	public static void gamedreamerLogin(Activity activity, GamedreamerLoginListener listener) {
		User user = new User();
		log("gamedreamerLogin", user.getUserId());
		listener.onLogin(user, new Server());
	}

	public static void gamedreamerCheckServer(Activity activity, Map<String, String> map,
			GamedreamerCheckServerControlByGameListener listener) {
		log("gamedreamerCheckServer", map);
		Server server = new Server();
		if (server.getServercode().equals(map.get("serverCode"))) {
			listener.onCheckServerSuccess(server);
		} else {
			listener.onCheckServerFail("Server " + map.get("serverCode") + " not found");
		}
	}

	public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
		log("gamedreamerNewRoleName", roleId + " " + roleName);
	}

	public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
		log("gamedreamerSaveRoleName", roleId + " " + roleName + " " + roleLevel);
	}

	public static void gamedreamerStartGameForEventRecorded(Activity activity) {
		log("gamedreamerStartGameForEventRecorded", "");
	}

	public static void gamedreamerMemberCenter(Activity activity, GamedreamerMemberListener listener) {
		log("gamedreamerMemberCenter", "the player logs out");
		listener.onLogout();
	}

	public static void gamedreamerSinglePay(Activity activity, Map<String, String> map, GamedreamerPayListener listener) {
		log("gamedreamerSinglePay", map);
		listener.onPayResult(false, 0);
	}

	public static void gamedreamerPay(Activity activity, Map<String, String> map, GamedreamerPayListener listener) {
		log("gamedreamerPay", map);
		listener.onPayResult(false, 0);
	}

	public static void gamedreamerFacebookShare(Activity activity, GDShareFacebookContent content,
			GamedreamerFacebookShareListener listener) {
		String link = content.getLinkUrl();
		log("gamedreamerFacebookShare", link);
		listener.onFacebookShare(link != null && !link.isEmpty() ? 1 : 0);
	}

	public static void gamedreamerFacebookShareImage(Activity activity, Bitmap bitmap,
			GamedreamerFacebookShareListener listener) {
		log("gamedreamerFacebookShareImage", bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight());
		listener.onFacebookShare(bitmap != null ? 1 : 0);
	}

	public static void gamedreamerLineShare(Activity activity, String linkUrl) {
		log("gamedreamerLineShare", linkUrl);
	}

	public static void gamedreamerLogout(Activity activity) {
		log("gamedreamerLogout", "");
	}

	public static void gamedreamerEvent(Activity activity, String eventName, Map<String, Object> values) {
		log("gamedreamerEvent", eventName + " " + values);
	}

	public static Dialog gamedreamerCs(Activity activity) {
		log("gamedreamerCs", "");
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Customer service");
		return dialog;
	}
}
