/*
 * Stand-in for the AdChina ad SDK (not the real SDK): the listener that AdEngine reports to.
 */
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public interface AdListener {
	void onReceiveAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onRefreshAd(AdView adView);

	void onFailedToRefreshAd(AdView adView);

	boolean OnRecvSms(AdView adView, String message);

	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();

	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onFailedToPlayVideoAd();
}
