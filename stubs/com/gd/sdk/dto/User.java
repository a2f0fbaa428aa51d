package com.gd.sdk.dto;

/**
 * Stand-in for GDSDK's signed-in account (the SDK is not rebuilt here). Each field is read from the
 * system property named after its getter, e.g. "gdsdk.userId", so a run can sign in as any account.
 */
public class User {

	public String getUserId() {
		return System.getProperty("gdsdk.userId", "10001");
	}

	public String getSessionId() {
		return System.getProperty("gdsdk.sessionId", "session-10001");
	}

	public String getToken() {
		return System.getProperty("gdsdk.token", "token-10001");
	}

	public String getFbUserID() {
		return System.getProperty("gdsdk.fbUserID", "");
	}

	public String getLineUserID() {
		return System.getProperty("gdsdk.lineUserID", "");
	}

	public String getLoginType() {
		return System.getProperty("gdsdk.loginType", "guest");
	}
}
