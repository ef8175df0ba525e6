/*
 * Stand-in for the MillennialMedia ad SDK (not the real SDK): a placeholder banner. callForAd
 * reports MMAdReturned to the listener on the main thread.
 */
package com.millennialmedia.android;

import android.content.Context;

import standin.PlaceholderAdView;

public class MMAdView extends PlaceholderAdView {
	public interface MMAdListener {
		void MMAdReturned(MMAdView adView);

		void MMAdFailed(MMAdView adView);

		void MMAdClickedToOverlay(MMAdView adView);

		void MMAdOverlayLaunched(MMAdView adView);

		void MMAdRequestIsCaching(MMAdView adView);

		void MMAdCachingCompleted(MMAdView adView, boolean success);
	}

	private MMAdListener listener;

	public MMAdView(Context context, String apid, String adType, int refreshInterval) {
		super(context, "MillennialMedia", 0xFF263238);
	}

	public void setListener(MMAdListener listener) {
		this.listener = listener;
	}

	public void callForAd() {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.MMAdReturned(MMAdView.this);
				}
			}
		});
	}
}
