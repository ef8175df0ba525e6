/*
 * Stand-in for the WiAd ad SDK (not the real SDK): a placeholder banner. requestAd reports
 * onAdLoaded to the listener on the main thread.
 */
package com.wiyun.ad;

import android.content.Context;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	public interface AdListener {
		void onAdLoaded();

		void onAdLoadFailed();

		void onAdClicked();

		void onMiniSiteClosed();

		void onAppDownloaded();

		void onAppDownloadFailed();

		void onExitButtonClicked();
	}

	private AdListener listener;

	public AdView(Context context) {
		super(context, "WiAd", 0xFF01579B);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setResId(String resId) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void requestAd() {
		report(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
