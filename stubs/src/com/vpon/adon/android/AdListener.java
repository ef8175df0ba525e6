/*
 * Stand-in for the Vpon ad SDK (not the real SDK): the listener of AdView (method names as the
 * SDK spells them).
 */
package com.vpon.adon.android;

public interface AdListener {
	void onRecevieAd(AdView adView);

	void onFailedToRecevieAd(AdView adView);
}
