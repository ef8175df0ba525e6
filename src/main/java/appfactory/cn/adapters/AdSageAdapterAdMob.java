/*
 * Connects Google AdMob's AdView to the AdSage adapter base class for banner sizes; full-screen
 * requests go to the layout's roll-over task. handle maps the AdSageSize to an AdMob AdSize and
 * records a fixed width and height for it. It then builds the view with ration.key as the ad unit
 * id, makes this adapter the listener and loads a plain AdRequest. Receive and failure callbacks
 * go to the base class; present and dismiss callbacks go to the layout notifications. willDestroy
 * detaches the listener and destroys the view.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdSageAdapterAdMob extends AdSageAdapter implements AdListener {

	public AdSageAdapterAdMob(AdSageLayout adSageLayout,
			AdSageRation ration, String token) {
		super(adSageLayout, ration, token);
	}

	@Override
	public void handle() {
		AdSageLayout adSageLayout = adLayoutReference.get();
		Activity activity = adSageLayout.getActivityReference().get();
		
		AdSageSize aSize = adSageLayout.getAdSageSize();
		if(aSize == AdSageSize.AdSageSize_FullScreen){
			// 全屏轮询
			adSageLayout.addRollOverTask();
		}else{

			// SMART_BANNER is the fallback for Auto and for any size the switch does not match.
			AdSize layoutSize = AdSize.SMART_BANNER;
			
			switch( aSize) {
            case AdSageSize_Auto:
                layoutSize = AdSize.SMART_BANNER;
                break;
            case AdSageSize_320X50:
                layoutSize = AdSize.BANNER;
                break;
			case AdSageSize_728X90:
                layoutSize = AdSize.IAB_LEADERBOARD;
                break;
			case AdSageSize_468X60:
                layoutSize = AdSize.IAB_BANNER;
                break;
			case AdSageSize_300X250:
                layoutSize = AdSize.IAB_MRECT;
                break;
	        default:
	            break;
			}
			
			// A smart banner has no fixed size, so it records 0×0. A fixed size records its own
			// pixels, e.g. AdSageSize_728X90 maps to IAB_LEADERBOARD and gives width 728 and
			// height 90.
			if (layoutSize != AdSize.SMART_BANNER) {
				this.adSizeWidth = layoutSize.getWidth();
				this.adSizeHeight = layoutSize.getHeight();
			} else {
				this.adSizeWidth = 0;
				this.adSizeHeight = 0;
			}
			
			adView = new AdView(activity, layoutSize, ration.key);
            ((AdView)adView).setAdListener(this);
		
	        // The request carries no targeting or test settings.
	        AdRequest request = new AdRequest();
	        
            ((AdView)adView).loadAd(request);
            addRequestTimer();
		}
	}

	/**
	 * onPresentScreen and onDismissScreen are passed on as a pair when the ad opens or closes its
	 * full-screen overlay.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		notifyOnDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		AdSageLog.d("AdMob获取失败 @[onFailedToReceiveAd]");
		onAdapterFailedToReceiveAd();
	}

	/**
	 * Leaving the application is not reported to the layout.
	 */
	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
		notifyOnPresentScreen();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		AdSageLog.d("AdMob获取成功 @[onReceiveAd]");
		onAdapterReceiveAd();
	}

	@Override
	public void willDestroy() {
		((AdView)adView).setAdListener(null);
		((AdView)adView).destroy();
	}

	/**
	 * This accepts exactly the five sizes that handle maps; FullScreen stays false, which matches
	 * handle sending it to roll-over.
	 */
	@Override
	public boolean hasViewSize(AdSageSize viewSize) {
		boolean result = false;
        switch (viewSize) {
            case AdSageSize_Auto:
                result = true;
                break;
            case AdSageSize_320X50:
                result = true;
                break;
            case AdSageSize_728X90:
            	result = true;
                break;
            case AdSageSize_468X60:
            	result = true;
                break;
            case AdSageSize_300X250:
                result = true;
                break;
            default:
                break;
        }
        return result;
	}

}
