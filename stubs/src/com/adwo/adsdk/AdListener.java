/*
 * Stand-in for the Adwo ad SDK (not the real SDK): the listener of AdwoAdView.
 */
package com.adwo.adsdk;

public interface AdListener {
	void onReceiveAd(AdwoAdView adView);

	void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode);

	void onFailedToReceiveAd(AdwoAdView adView);

	void onFailedToReceiveRefreshedAd(AdwoAdView adView);
}
