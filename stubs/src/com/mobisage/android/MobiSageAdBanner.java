/*
 * Stand-in for the MobiSage ad SDK (not the real SDK): a placeholder banner. The banner starts
 * when its listener is set and then reports onMobiSageAdViewShow on the main thread; with no
 * listener it only shows as a placeholder.
 */
package com.mobisage.android;

import android.app.Activity;

import standin.PlaceholderAdView;

public class MobiSageAdBanner extends PlaceholderAdView {
	static final int COLOR = 0xFF1565C0;
	private IMobiSageAdViewListener listener;

	public MobiSageAdBanner(Activity activity, String publisherId, String keyword,
			String searchWords) {
		super(activity, "MobiSage", COLOR);
	}

	public MobiSageAdBanner(Activity activity, int adSize, String publisherId, String keyword,
			String searchWords) {
		this(activity, publisherId, keyword, searchWords);
	}

	public void setAdRefreshInterval(int interval) {
	}

	public void setAnimeType(int animeType) {
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (MobiSageAdBanner.this.listener != null) {
						MobiSageAdBanner.this.listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
					}
				}
			});
		}
	}
}
