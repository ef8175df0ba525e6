/*
 * Stand-in for the Baidu ad SDK (not the real SDK): the placeholder banner that AdService puts in
 * its container; the app id and secret are only stored.
 */
package com.baidu.mobads;

import android.content.Context;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	public static String appSid;
	public static String appSec;

	public AdView(Context context) {
		super(context, "Baidu", 0xFF311B92);
	}

	public static void setAppSid(String sid) {
		appSid = sid;
	}

	public static void setAppSec(String sec) {
		appSec = sec;
	}
}
