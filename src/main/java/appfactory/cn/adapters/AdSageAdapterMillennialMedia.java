/*
 * Connects the Millennial Media banner view to the AdSage layout. handle() maps the layout size to
 * a Millennial size name, builds an MMAdView, adds it straight to the layout, asks it for an ad
 * and starts the base request timer. Full-screen requests and any exception thrown along the way
 * are handed back to the layout instead. The MMAdListener callbacks forward success, failure and
 * overlay opening to the base adapter, while cancelHandle and willDestroy remove the view and
 * detach the listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.millennialmedia.android.MMAdView;

public class AdSageAdapterMillennialMedia extends AdSageAdapter implements MMAdView.MMAdListener {
	
	public AdSageAdapterMillennialMedia(AdSageLayout adLayout, AdSageRation aRation, String aToken) {
        super(adLayout, aRation, aToken);
    }
	
	@Override
    protected void handle() throws Exception {
		final AdSageLayout adLayout = adLayoutReference.get();
        final Activity activity = adLayout.getActivityReference().get();
        AdSageSize adSize = adLayout.getAdSageSize();
        
        try {
			if (adSize == AdSageSize.AdSageSize_FullScreen) {
				adLayout.addRollOverTask();
			} else {
				// Sizes that match no case below keep the bottom-banner name; Auto and 320X50 map
				// to it explicitly and 300X250 maps to the rectangle.
				String adSizeStr = "MMBannerAdBottom";
				switch (adSize) {
					case AdSageSize_Auto:
					case AdSageSize_320X50:
						adSizeStr = "MMBannerAdBottom";
						break;
					case AdSageSize_300X250:
						adSizeStr = "MMBannerAdRectangle";
						break;
				}
				
				// When testMode is anything other than 1, the configured key is overwritten on the
				// shared ration object with the fixed literal, so later readers of ration.key see
				// that literal too; with testMode 1 the configured key is kept.
				ration.key = (ration.testMode != 1) ? "28911" : ration.key;
				adView = new MMAdView(activity, ration.key, adSizeStr, -1);
				((MMAdView)adView).setId(1897808289);
                ((MMAdView)adView).setListener(this);

                // Set up the LayoutParams of our adView and add the view to
                // adLayout
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The view is added directly inside handle() rather than posted to the layout's
                // handler; index 0 places it first among the layout's children, centred by the
                // rule above.
                adLayout.addView(adView, 0, adParams);
                
                ((MMAdView)adView).callForAd();
                
                addRequestTimer();
			}
		} catch (Exception e) {
			// Any exception while building, adding or calling the view falls back to the roll-over
			// task; if it is thrown before addRequestTimer, the timer is never started.
			adLayout.addRollOverTask();
		}
        
    }
	
	@Override
	public void MMAdReturned(MMAdView mmAdView) {
	    AdSageLog.d("MillennialMedia获取成功", "MMAdReturned");
		onAdapterReceiveAd();
	}
	
	@Override
	public void MMAdFailed(MMAdView mmAdView) {
		AdSageLog.d("MillennialMedia获取失败", "MMAdFailed");
        // Only the first receive-or-fail result removes the view from the layout; the failure is
        // reported either way.
        if (isFirstReceiveOrFail) {
            final AdSageLayout adLayout = adLayoutReference.get();
            if (adLayout != null) {
                adLayout.getHandler().post(
                		new AdSageLayout.RemoveViewRunnable(adLayout, adView));
            }
        }
        onAdapterFailedToReceiveAd();
	}
	
	
	@Override
	public void MMAdClickedToOverlay(MMAdView mmAdView) {
	    AdSageLog.d("MillennialMedia点击广告弹出新窗口", "MMAdClickedToNewBrowser");
	    // A click that opens an overlay is reported as a presented screen; the caching and
	    // overlay-launched callbacks below do nothing.
	    notifyOnPresentScreen();
	}

	@Override
	public void MMAdCachingCompleted(MMAdView mmAdView, boolean success) {
		
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView mmAdView) {
		
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView mmAdView) {
	}

	@Override
	public void cancelHandle() {
		final AdSageLayout adLayout = adLayoutReference.get();
        // handle() builds no view for full-screen layouts, so removal is posted only for banner
        // sizes.
        if (adLayout != null && adLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen) {
            adLayout.getHandler().post(
            		new AdSageLayout.RemoveViewRunnable(adLayout, adView));
        }
	}

	@Override
	protected void willDestroy() {
		((MMAdView)adView).setListener(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		// Reports true for exactly the three sizes handle() maps explicitly; every other size,
		// full-screen included, gives false.
		boolean hasSize = false;
		switch (viewSizeType) {
		     case AdSageSize_Auto:
			 case AdSageSize_320X50: 
			 case AdSageSize_300X250:
				 hasSize = true;
				 break;
		}
		return hasSize;
	}

}
