/*
 * Stand-in for the Domob ad SDK (not the real SDK): a placeholder banner.
 * requestAdForAggregationPlatform reports onReceivedFreshAd to the listener on the main thread.
 */
package cn.domob.android.ads;

import android.app.Activity;

import standin.PlaceholderAdView;

public class DomobAdView extends PlaceholderAdView {
	private DomobAdListener listener;

	public DomobAdView(Activity activity, String publisherId, String adSize) {
		super(activity, "Domob", 0xFFC62828);
	}

	public void setOnAdListener(DomobAdListener listener) {
		this.listener = listener;
	}

	public void requestAdForAggregationPlatform() {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceivedFreshAd(DomobAdView.this);
				}
			}
		});
	}
}
