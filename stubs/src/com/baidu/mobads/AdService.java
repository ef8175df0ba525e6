/*
 * Stand-in for the Baidu ad SDK (not the real SDK): fills the container it is given with a
 * placeholder banner and reports onAdReady, then onAdShow, on the main thread. A click on the
 * banner reports onAdClick, as this network tracks its own clicks.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.PlaceholderAdView;

public class AdService {
	private final AdView adView;

	public AdService(Context context, AdType adType, ViewGroup container,
			ViewGroup.LayoutParams params, final AdViewListener listener) {
		adView = new AdView(context);
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaceholderAdView.report(new Runnable() {
					@Override
					public void run() {
						listener.onAdClick();
					}
				});
			}
		});
		container.addView(adView, params);
		PlaceholderAdView.report(new Runnable() {
			@Override
			public void run() {
				listener.onAdReady();
				listener.onAdShow();
			}
		});
	}

	/** The banner in the container. */
	public AdView requestAdView() {
		return adView;
	}
}
