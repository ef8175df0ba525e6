/*
 * Stand-in for the AdMarket (Fractalist) ad SDK (not the real SDK): a placeholder banner that
 * FtadManager fills.
 */
package com.fractalist.sdk.ad.view;

import android.content.Context;

import com.fractalist.sdk.ad.FtadStatusListener;

import standin.PlaceholderAdView;

public class FtadBannerView extends PlaceholderAdView {
	private FtadStatusListener listener;

	public FtadBannerView(Context context) {
		super(context, "AdMarket", 0xFF7A5C00);
	}

	public void setShowCloseButton(boolean show) {
	}

	public void setAdStatusListener(FtadStatusListener listener) {
		this.listener = listener;
	}

	/** Read by FtadManager when it reports. */
	public FtadStatusListener getAdStatusListener() {
		return listener;
	}
}
