/*
 * Stand-in for the Youmi ad SDK (not the real SDK): the listener of AdView.
 */
package net.youmi.android;

public interface AdViewListener {
	void onAdViewSwitchedAd(AdView adView);

	void onConnectFailed(AdView adView);
}
