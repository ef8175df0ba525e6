/*
 * Stand-in for the MobiSage ad SDK (not the real SDK): a placeholder full-screen poster.
 * startRequestAd reports onMobiSageAdViewShow to the listener on the main thread.
 */
package com.mobisage.android;

import android.app.Activity;

import standin.PlaceholderAdView;

public class MobiSageAdPoster extends PlaceholderAdView {
	private IMobiSageAdViewListener listener;

	public MobiSageAdPoster(Activity activity, int adSize, String publisherId, String keyword,
			String searchWords) {
		super(activity, "MobiSage", MobiSageAdBanner.COLOR);
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
	}

	public void startRequestAd() {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onMobiSageAdViewShow(MobiSageAdPoster.this);
				}
			}
		});
	}
}
