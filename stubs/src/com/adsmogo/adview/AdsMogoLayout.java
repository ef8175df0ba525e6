/*
 * Stand-in for the AdsMogo SDK (not the real SDK): plays the host's part only. On construction it
 * loads the adapter class by name for a Ration with its key, gives it a core listener and posts its
 * handle() to the main thread, so configCenter can still be changed in between (setAdType(128) asks
 * for a full-screen ad). A success shows the handed view; a failure sets adFailed.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;

import standin.PlaceholderAdView;

import java.lang.ref.WeakReference;

public class AdsMogoLayout extends RelativeLayout implements AdsMogoAdapter.AdsMogoCoreListener {
	/** The ad type asked for: 1 a banner (default), 128 a full-screen ad. */
	public static class ConfigCenter {
		private int adType = 1;

		public int getAdType() {
			return adType;
		}

		public void setAdType(int adType) {
			this.adType = adType;
		}
	}

	public final WeakReference<Activity> activityReference;
	public final ConfigCenter configCenter = new ConfigCenter();
	/** Set when the adapter reports a failed request. */
	public boolean adFailed = false;
	private AdsMogoAdapter adapter;

	public AdsMogoLayout(Activity activity, String key, boolean flag) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
		Ration ration = new Ration();
		ration.key = key;
		try {
			adapter = (AdsMogoAdapter) Class.forName("com.adsmogo.adapters.AdChinaAdapter")
					.getConstructor(AdsMogoLayout.class, Ration.class).newInstance(this, ration);
		} catch (Exception e) {
			Log.e(AdsMogoUtil.ADMOGO, "adapter not loaded", e);
			return;
		}
		adapter.setAdsMogoCoreListener(this);
		final AdsMogoAdapter handled = adapter;
		PlaceholderAdView.report(new Runnable() {
			@Override
			public void run() {
				// Skipped when clearThread() ended the adapter first.
				if (adapter == handled) {
					handled.handle();
				}
			}
		});
	}

	@Override
	public void requestAdSuccess(ViewGroup adView, int adType) {
		Log.d(AdsMogoUtil.ADMOGO, "requestAdSuccess " + adType);
		if (adView != null && adView.getParent() != this) {
			addView(adView);
		}
	}

	@Override
	public void requestAdFail(ViewGroup adView) {
		Log.d(AdsMogoUtil.ADMOGO, "requestAdFail");
		adFailed = true;
	}

	/** Ends the adapter: it removes its view and reports nothing more. */
	public void clearThread() {
		if (adapter != null) {
			adapter.finish();
			adapter = null;
		}
	}

	/** The stand-in keeps no static state, so there is nothing to reset. */
	public static void clear() {
	}
}
