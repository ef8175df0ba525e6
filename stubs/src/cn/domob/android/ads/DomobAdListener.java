/*
 * Stand-in for the Domob ad SDK (not the real SDK): the listener of DomobAdView.
 */
package cn.domob.android.ads;

public interface DomobAdListener {
	void onReceivedFreshAd(DomobAdView adView);

	void onFailedToReceiveFreshAd(DomobAdView adView);

	void onLandingPageOpening();

	void onLandingPageClose();
}
