/*
 * Stand-in for the MobiSage ad SDK (not the real SDK): the listener of MobiSageAdBanner and
 * MobiSageAdPoster.
 */
package com.mobisage.android;

public interface IMobiSageAdViewListener {
	void onMobiSageAdViewShow(Object adView);

	void onMobiSageAdViewUpdate(Object adView);

	void onMobiSageAdViewHide(Object adView);
}
