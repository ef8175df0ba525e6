/*
 * Stand-in for the WQMobile ad SDK (not the real SDK): a placeholder banner. Init only takes the
 * settings; the view starts when its callback is set and reports didReceiveAd to it on the main
 * thread.
 */
package com.wqmobile.sdk.widget;

import android.content.Context;

import standin.PlaceholderAdView;

public class ADView extends PlaceholderAdView {
	private WQCallback callback;

	public ADView(Context context) {
		super(context, "WQMobile", 0xFF424242);
	}

	public void Init(String appId, String publisherId, int refreshInterval, boolean testMode) {
	}

	public void setAdReceiveCallBack(WQCallback callback) {
		this.callback = callback;
		if (callback != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (ADView.this.callback != null) {
						ADView.this.callback.didReceiveAd();
					}
				}
			});
		}
	}
}
