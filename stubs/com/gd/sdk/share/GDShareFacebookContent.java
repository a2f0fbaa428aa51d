package com.gd.sdk.share;

/** Stand-in for GDSDK's Facebook share content (the SDK is not rebuilt here): the link to share. */
public class GDShareFacebookContent {

	private String mLinkUrl;

	public void setLinkUrl(String linkUrl) {
		mLinkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}
}
