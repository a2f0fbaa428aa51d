package com.gd.sdk.listener;

/** Stand-in for GDSDK's listener of the same name (the SDK is not rebuilt here). */
public interface GamedreamerFacebookShareListener {

	void onFacebookShare(int result);
}
