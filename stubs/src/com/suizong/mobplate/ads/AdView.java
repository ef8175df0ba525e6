/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): a placeholder banner. loadAd reports
 * onReceiveAd to the listener on the main thread.
 */
package com.suizong.mobplate.ads;

import android.app.Activity;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String appId) {
		super(activity, "MobPlate", 0xFF4E342E);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void destroy() {
	}
}
