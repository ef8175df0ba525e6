/*
 * Stand-in for the SmartMad ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and then reports onAdEvent with code 1 (ad received) on the main thread.
 */
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, String adSpaceId,
			int refreshInterval, int adSize, int animation, boolean release) {
		super(context, "SmartMad", 0xFFBF360C);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (AdView.this.listener != null) {
						AdView.this.listener.onAdEvent(AdView.this, 1);
					}
				}
			});
		}
	}
}
