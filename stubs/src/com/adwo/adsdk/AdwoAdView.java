/*
 * Stand-in for the Adwo ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and then reports onReceiveAd on the main thread; with no listener it only shows
 * as a placeholder.
 */
package com.adwo.adsdk;

import android.app.Activity;

import standin.PlaceholderAdView;

public class AdwoAdView extends PlaceholderAdView {
	private AdListener listener;

	public AdwoAdView(Activity activity, String publisherId, boolean testMode) {
		super(activity, "Adwo", 0xFF6A1B9A);
	}

	public AdwoAdView(Activity activity, String publisherId, boolean testMode,
			int refreshInterval) {
		this(activity, publisherId, testMode);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (AdwoAdView.this.listener != null) {
						AdwoAdView.this.listener.onReceiveAd(AdwoAdView.this);
					}
				}
			});
		}
	}
}
