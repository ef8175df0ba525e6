/*
 * Stand-in for the Wooboo ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and reports onReceiveAd to it on the main thread.
 */
package com.wooboo.adlib_android;

import android.content.Context;

import standin.PlaceholderAdView;

public class WoobooAdView extends PlaceholderAdView {
	private AdListener listener;

	public WoobooAdView(Context context, String pid, int backgroundColor, int textColor,
			int interval) {
		super(context, "Wooboo", 0xFFE65100);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (WoobooAdView.this.listener != null) {
						WoobooAdView.this.listener.onReceiveAd(WoobooAdView.this);
					}
				}
			});
		}
	}
}
