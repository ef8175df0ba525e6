/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): the listener of AdView.
 */
package com.suizong.mobplate.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequestError error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
