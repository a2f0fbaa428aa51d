package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): the activity Unity
 * runs in, and UnitySendMessage, which prints one line a message instead of calling into the game.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String message) {
		System.out.println("UnitySendMessage " + obj + "." + method + ": " + message);
	}
}
