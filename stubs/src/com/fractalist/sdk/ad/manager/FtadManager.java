/*
 * Stand-in for the AdMarket (Fractalist) ad SDK (not the real SDK): start() reports
 * onReceiveAdSuccess and onShowAdSuccess for each banner added, on the main thread, and makes a
 * click on a banner report onClick, as this network tracks its own clicks.
 */
package com.fractalist.sdk.ad.manager;

import android.content.Context;
import android.view.View;

import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.view.FtadBannerView;

import standin.PlaceholderAdView;

import java.util.ArrayList;
import java.util.List;

public class FtadManager {
	private final List<FtadBannerView> needers = new ArrayList<FtadBannerView>();
	private String publisherId;

	public FtadManager(Context context) {
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setDownloadInterval(int interval) {
	}

	public void addFtadNeeder(FtadBannerView needer) {
		needers.add(needer);
	}

	public void start() {
		for (final FtadBannerView banner : needers) {
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlaceholderAdView.report(new Runnable() {
						@Override
						public void run() {
							FtadStatusListener listener = banner.getAdStatusListener();
							if (listener != null) {
								listener.onClick(publisherId);
							}
						}
					});
				}
			});
			PlaceholderAdView.report(new Runnable() {
				@Override
				public void run() {
					FtadStatusListener listener = banner.getAdStatusListener();
					if (listener != null) {
						listener.onReceiveAdSuccess(publisherId);
						listener.onShowAdSuccess(publisherId);
					}
				}
			});
		}
	}
}
