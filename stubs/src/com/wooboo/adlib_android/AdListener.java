/*
 * Stand-in for the Wooboo ad SDK (not the real SDK): the listener of WoobooAdView.
 */
package com.wooboo.adlib_android;

public interface AdListener {
	void onReceiveAd(Object adView);

	void onFailedToReceiveAd(Object adView);

	void onPlayFinish();
}
