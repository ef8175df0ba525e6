/*
 * Stand-in for the AdMarket (Fractalist) ad SDK (not the real SDK): set-up calls that do nothing.
 */
package com.fractalist.sdk;

import android.content.Context;

public class FractalistSdk {
	public static void initSdkConfig(Context context, boolean debug) {
	}

	public static void releaseSdkConfig(Context context) {
	}
}
