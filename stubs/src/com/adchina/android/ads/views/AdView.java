/*
 * Stand-in for the AdChina ad SDK (not the real SDK): a placeholder banner. It asks for its ad when
 * built (one ad per view; start() asks for nothing more) and reports onReceiveAd, on the main
 * thread, to the listener set on AdEngine at that time. A null adspace id is refused with an
 * IllegalArgumentException.
 */
package com.adchina.android.ads.views;

import android.content.Context;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	public static final int COLOR = 0xFF880E4F;

	public AdView(Context context, String adspaceId, boolean flag1, boolean flag2) {
		super(context, "AdChina", COLOR);
		if (adspaceId == null) {
			throw new IllegalArgumentException("adspaceId is null");
		}
		report(new Runnable() {
			@Override
			public void run() {
				AdListener listener = AdEngine.getAdListener();
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void start() {
	}
}
