/*
 * Stand-in for the AdMarket (Fractalist) ad SDK (not the real SDK): a set-up call that does
 * nothing.
 */
package com.fractalist.sdk.ad;

import android.content.Context;

public class FtadSdk {
	public static void initSdkConfig(Context context) {
	}
}
