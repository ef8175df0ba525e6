/*
 * Connects the MobPlate banner SDK to the AdSage layout. handle() returns full-screen requests to
 * the layout. For other sizes it maps the layout size to a MobPlate AdSize, records the pixel size
 * in the base adapter's adSizeWidth and adSizeHeight, builds an AdView, loads it with an AdRequest
 * carrying an sdk extra and starts the request timer. AdListener callbacks forward receive,
 * failure, present and dismiss events to the base adapter. willDestroy detaches the listener and
 * posts MobPlateDestroyTask, so the view is destroyed through the layout's handler.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.suizong.mobplate.ads.Ad;
import com.suizong.mobplate.ads.AdListener;
import com.suizong.mobplate.ads.AdRequest;
import com.suizong.mobplate.ads.AdRequestError;
import com.suizong.mobplate.ads.AdSize;
import com.suizong.mobplate.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class AdSageAdapterMobPlate extends AdSageAdapter implements AdListener {

    public AdSageAdapterMobPlate(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
		super(adLayout, inRation, inToken);
	}

	@Override
	protected void handle() throws Exception {
		final AdSageLayout adLayout = adLayoutReference.get();
        Activity activity = adLayout.getActivityReference().get();
        AdSageSize adSize = adLayout.getAdSageSize();
		if (adSize == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		} else {
			// BANNER is the fallback for sizes with no case below, and those sizes leave
			// adSizeWidth and adSizeHeight untouched; the Auto and 320X50 cases record a height of
			// 48, not 50.
			AdSize adSizeReal = AdSize.BANNER;
			switch (adSize) {
			 case AdSageSize_Auto:
			 case AdSageSize_320X50: 
				 adSizeReal = AdSize.BANNER;
				 adSizeWidth = 320;
				 adSizeHeight = 48;
				 break;
			 case AdSageSize_728X90:
				 adSizeReal = AdSize.PAD_LEADERBOARD;
				 adSizeWidth = 728;
				 adSizeHeight = 90;
				 break;
			 case AdSageSize_468X60:
				 adSizeReal = AdSize.PAD_BANNER;
				 adSizeWidth = 468;
				 adSizeHeight = 60;
				 break;
			 case AdSageSize_300X250:
				 adSizeReal = AdSize.PAD_RECT;
				 adSizeWidth = 300;
				 adSizeHeight = 250;
				 break;
			}
			// Test requests are made whenever testMode is anything other than 1.
			boolean isTestMode = (ration.testMode != 1);
			adView = new AdView(activity, adSizeReal, ration.key);
			((AdView)adView).setAdListener(this);
			AdRequest request = new AdRequest();
			request.setTesting(isTestMode);
			Map<String, String> outerExtras = new HashMap<String, String>();
			// The extras map attaches a single sdk identifier string to the request.
			outerExtras.put("sdk", "adSageAgg_1.2.1");
			request.setExtras(outerExtras);
			((AdView)adView).loadAd(request);
            // The view is only loaded here; it is not added to the layout.
            addRequestTimer();
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {
		AdSageLog.d("MobPlate 获取成功 @onReceiveAd");
        onAdapterReceiveAd();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequestError error) {
		AdSageLog.d("MobPlate 获取失败 @onFailedToReceiveAd");
        // The view is not removed here; only the failure is reported.
        onAdapterFailedToReceiveAd();
	}
	
	/**
	 * Leaving the application is not forwarded to the base adapter.
	 */
	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
		notifyOnPresentScreen();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		notifyOnDismissScreen();
	}
	
	@Override
	protected void willDestroy() {
		((AdView)adView).setAdListener(null);
		
        // The listener is cleared before the destroy task is queued; if the layout has already
        // been released, no destroy is posted at all.
        final AdSageLayout adLayout = adLayoutReference.get();
        if (adLayout != null) {
            adLayout.getHandler().post(new MobPlateDestroyTask((AdView)adView));
        }
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		boolean hasSize = false;
		switch (viewSizeType) {
		     case AdSageSize_Auto:
			 case AdSageSize_320X50:
			 case AdSageSize_728X90:
			 case AdSageSize_468X60:
			 case AdSageSize_300X250:
				 hasSize = true;
				 break;
		}
		return hasSize;
	}

	/**
	 * Holds the view only until run(), then drops the reference once destroy() has been called.
	 */
	class MobPlateDestroyTask implements Runnable {
    	private AdView mobPlateAdView = null;
    	MobPlateDestroyTask(AdView adView) {
    		mobPlateAdView = adView;
    	}
    	@Override
		public void run() {
    		mobPlateAdView.destroy();
    		mobPlateAdView = null;
		}
    }
}
