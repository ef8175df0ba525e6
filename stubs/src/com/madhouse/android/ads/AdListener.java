/*
 * Stand-in for the SmartMad ad SDK (not the real SDK): the listener of AdView; onAdEvent code 1
 * means an ad was received.
 */
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int event);

	void onAdFullScreenStatus(boolean fullScreen);
}
