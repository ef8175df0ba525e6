/*
 * Stand-in for the Casee ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and reports onReceiveAd to it on the main thread.
 */
package cn.casee.adsdk;

import android.content.Context;

import standin.PlaceholderAdView;

public class CaseeAdView extends PlaceholderAdView {
	public interface AdListener {
		void onReceiveAd(CaseeAdView adView);

		void onFailedToReceiveAd(CaseeAdView adView);

		void onReceiveRefreshAd(CaseeAdView adView);

		void onFailedToReceiveRefreshAd(CaseeAdView adView);
	}

	private AdListener listener;

	public CaseeAdView(Context context, String siteId, boolean isTesting, int interval,
			int backgroundColor, int textColor, boolean flag) {
		super(context, "Casee", 0xFF006064);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (CaseeAdView.this.listener != null) {
						CaseeAdView.this.listener.onReceiveAd(CaseeAdView.this);
					}
				}
			});
		}
	}
}
