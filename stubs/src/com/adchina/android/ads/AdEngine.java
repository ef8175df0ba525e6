/*
 * Stand-in for the AdChina ad SDK (not the real SDK): the shared engine. startFullScreenAd
 * reports onReceiveFullScreenAd on the main thread; showFullScreenAd lays a placeholder over the
 * activity that closes on a click and then tells the finish listener.
 */
package com.adchina.android.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adchina.android.ads.views.AdView;

import standin.PlaceholderAdView;

public class AdEngine {
	private static AdEngine engine;
	private static AdListener adListener;
	private Context context;
	private AdFullScreenFinishListener finishListener;

	public static void initAdEngine(Context context) {
		getAdEngine().context = context;
	}

	public static AdEngine getAdEngine() {
		if (engine == null) {
			engine = new AdEngine();
		}
		return engine;
	}

	/** Static, so it is also reached through getAdEngine(). */
	public static void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** The listener set now; the banner view reports to it. */
	public static AdListener getAdListener() {
		return adListener;
	}

	public void setFullScreenFinishEvent(AdFullScreenFinishListener listener) {
		finishListener = listener;
	}

	public void startFullScreenAd() {
		PlaceholderAdView.report(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onReceiveFullScreenAd();
				}
			}
		});
	}

	public void showFullScreenAd(Context showContext) {
		final Context target = showContext != null ? showContext : context;
		if (!(target instanceof Activity)) {
			return;
		}
		PlaceholderAdView fullView = new PlaceholderAdView(target, "AdChina", AdView.COLOR);
		fullView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) v.getParent()).removeView(v);
				if (finishListener != null) {
					finishListener.finished(target, null);
				}
			}
		});
		((Activity) target).addContentView(fullView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
