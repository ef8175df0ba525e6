/*
 * Stand-in for the InMobi ad SDK (not the real SDK): a placeholder banner. loadNewAd reports
 * onAdRequestCompleted to the listener on the main thread.
 */
package com.inmobi.androidsdk;

import android.app.Activity;

import standin.PlaceholderAdView;

public class IMAdView extends PlaceholderAdView {
	private IMAdListener listener;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity, "InMobi", 0xFF283593);
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void loadNewAd() {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdRequestCompleted(IMAdView.this);
				}
			}
		});
	}
}
