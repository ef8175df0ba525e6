/*
 * Stand-in for the Youmi ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and then reports onAdViewSwitchedAd on the main thread.
 */
package net.youmi.android;

import android.app.Activity;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	private AdViewListener listener;

	public AdView(Activity activity) {
		super(activity, "Youmi", 0xFF827717);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (AdView.this.listener != null) {
						AdView.this.listener.onAdViewSwitchedAd(AdView.this);
					}
				}
			});
		}
	}
}
