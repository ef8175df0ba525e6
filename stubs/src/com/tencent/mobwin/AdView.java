/*
 * Stand-in for the MobWin ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and then reports onReceiveAd on the main thread; with no listener it only shows
 * as a placeholder.
 */
package com.tencent.mobwin;

import android.app.Activity;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	private AdListener listener;

	public AdView(Activity activity) {
		super(activity, "MobWin", 0xFF37474F);
	}

	public AdView(Activity activity, String appId, String channelId, String extra) {
		this(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (AdView.this.listener != null) {
						AdView.this.listener.onReceiveAd();
					}
				}
			});
		}
	}
}
