/*
 * Stand-in for the Vpon ad SDK (not the real SDK): a placeholder banner. setLicenseKey starts it
 * and reports onRecevieAd to the listener on the main thread.
 */
package com.vpon.adon.android;

import android.app.Activity;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	private AdListener listener;

	public AdView(Activity activity, int width, int height) {
		super(activity, "Vpon", 0xFF00695C);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setLicenseKey(String licenseKey, AdOnPlatform platform, boolean autoRefresh) {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRecevieAd(AdView.this);
				}
			}
		});
	}

	public String getVersion() {
		return "stand-in";
	}
}
