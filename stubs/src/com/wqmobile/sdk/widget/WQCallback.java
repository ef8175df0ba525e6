/*
 * Stand-in for the WQMobile ad SDK (not the real SDK): the callback of ADView.
 */
package com.wqmobile.sdk.widget;

public interface WQCallback {
	void didReceiveAd();

	void didFailReceiveAd();
}
