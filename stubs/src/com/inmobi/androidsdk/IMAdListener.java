/*
 * Stand-in for the InMobi ad SDK (not the real SDK): the listener of IMAdView.
 */
package com.inmobi.androidsdk;

public interface IMAdListener {
	void onAdRequestCompleted(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onShowAdScreen(IMAdView adView);

	void onDismissAdScreen(IMAdView adView);

	void onLeaveApplication(IMAdView adView);
}
