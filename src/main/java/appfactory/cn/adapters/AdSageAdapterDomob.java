/*
 * Adapts the Domob banner SDK to AdSageLayout. For full-screen layouts, handle() defers to the
 * roll-over task. Otherwise it maps the layout size to a Domob size string, records adSizeWidth
 * and adSizeHeight, creates a DomobAdView with this adapter as listener, requests an ad and starts
 * the request timer. This adapter does not add the view to the layout itself. Its callbacks
 * forward receive and failure to the base class, and landing-page open and close to present and
 * dismiss notifications.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdView;

/**
 * 渠道名：多盟
 * 
 * @file  AdSageAdapterDomob.java
 */
public class AdSageAdapterDomob extends AdSageAdapter implements DomobAdListener {

	public AdSageAdapterDomob(AdSageLayout adSageLayout, AdSageRation ration, String token) {
		super(adSageLayout, ration, token);
	}
	
	@Override
	public void handle() {
		AdSageLayout adSageLayout = adLayoutReference.get();
		Activity activity = adSageLayout.getActivityReference().get();
		AdSageSize adSageSizeType  = adSageLayout.getAdSageSize();
		
		if ( adSageSizeType == AdSageSize.AdSageSize_FullScreen ) {
			//请求全屏广告接口
			adSageLayout.addRollOverTask();
		} else {
				// The default string is kept only if the size matches no case below.
				String adSize = "320x50";
				
				switch ( adSageSizeType ) {
				case AdSageSize_728X90:
					adSize = "728x90";
					adSizeWidth = 728;
					adSizeHeight= 90;
					break;

					
				// 468X60 falls into the 320x50 branch, so such a layout records width 320 and
				// height 50.
				case AdSageSize_320X50:
				case AdSageSize_468X60:
				case AdSageSize_Auto:
					adSize = "320x50";
					adSizeWidth  = 320;
					adSizeHeight = 50;
					break;
			
				case AdSageSize_300X250:
					adSize = "300x250";
					adSizeWidth = 300;
					adSizeHeight= 250;
					break;
				}
				
				// ration.key is used unchanged; this adapter has no test-key substitution.
				adView = new DomobAdView(activity, ration.key, adSize);
				((DomobAdView)adView).setOnAdListener(this);
	
				((DomobAdView)adView).requestAdForAggregationPlatform();
				addRequestTimer();
		}
	}
	

	@Override
	public void onReceivedFreshAd(DomobAdView domobAdView) {
		AdSageLog.d("Domob获取成功 @[onReceivedFreshAd]");

		onAdapterReceiveAd();
	}

	@Override
	public void onFailedToReceiveFreshAd(DomobAdView domobAdView) {
		AdSageLog.d("Domob获取失败 @[onFailedToReceiveFreshAd]");

		onAdapterFailedToReceiveAd();
	}

	@Override
	public void onLandingPageOpening() {
		// 广告被用户点击，进入到广告详情页 
		notifyOnPresentScreen();
	}

	@Override
	public void onLandingPageClose() {
		// 广告详情页被用户关闭，返回应用界面 
		notifyOnDismissScreen();
	}
	
	/**
	 * Clearing the listener stops further callbacks from reaching this adapter.
	 */
	@Override
	protected void willDestroy() {
		((DomobAdView)adView).setOnAdListener(null);
	}
	
	@Override
	public boolean hasViewSize(AdSageSize adSageSizeType) {
		// Four sizes return true; 468X60 and full-screen return false, even though handle() has a
		// branch for 468X60.
		boolean hasSize = false;
		switch ( adSageSizeType ) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
		case AdSageSize_728X90:
		case AdSageSize_300X250:
			hasSize = true;
			break;
		}
		return hasSize;
	}

}
