/*
 * Adapts the InMobi banner SDK to AdSageLayout. For full-screen layouts, handle() defers to the
 * roll-over task. Otherwise it chooses an InMobi ad-unit number and the matching adSizeWidth and
 * adSizeHeight, creates an IMAdView with this adapter as listener, attaches an IMAdRequest whose
 * test mode follows ration.testMode, loads an ad and starts the request timer. Callbacks forward
 * success and failure to the base class, and ad-screen show and dismiss to present and dismiss
 * notifications.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

/**
 * 渠道名：InMobi
 * 
 * @file  AdSageAdapterInMobi.java
 */
public class AdSageAdapterInMobi extends AdSageAdapter implements IMAdListener {
	
	public AdSageAdapterInMobi(AdSageLayout adSageLayout, AdSageRation ration, String token) {
		super(adSageLayout, ration, token);
	}

	@Override
	protected void handle() throws Exception {
		AdSageLayout adSageLayout     = adLayoutReference.get();
		Activity activity = adSageLayout.getActivityReference().get();
		
		AdSageSize adSageSizeType = adSageLayout.getAdSageSize();
		
		if ( adSageSizeType == AdSageSize.AdSageSize_FullScreen ) {
			//请求全屏广告接口
			adSageLayout.addRollOverTask();
		} else {
			//InMobi广告单元编号
			int adSize = 15;
			// The unit number defaults to 15. Auto and 320X50 set it to 15 explicitly along with
			// the 320 by 50 size, and the other cases replace both.
			switch ( adSageSizeType ) {
			case AdSageSize_Auto:
			case AdSageSize_320X50:
				adSize = 15;
				adSizeWidth  = 320;
				adSizeHeight = 50;
				break;

			case AdSageSize_728X90:
				adSize = 11;
				adSizeWidth = 728;
				adSizeHeight= 90;
				break;

			// Unlike the Domob adapter, 468X60 gets its own unit number and dimensions here.
			case AdSageSize_468X60:
				adSize = 12;
				adSizeWidth = 468;
				adSizeHeight= 60;
				break;
				
			case AdSageSize_300X250:
				adSize = 10;
				adSizeWidth = 300;
				adSizeHeight= 250;
				break;
			}
			
			// The unit number and ration.key go to IMAdView as they are; this adapter overwrites
			// no key in test mode.
			adView = new IMAdView(activity, adSize, ration.key);
			((IMAdView)adView).setIMAdListener(this);
			
			//请求判定
			IMAdRequest mAdRequest = new IMAdRequest();
		   //测试模式设置
		   mAdRequest.setTestMode(1 != ration.testMode);
		   
		   ((IMAdView)adView).setIMAdRequest(mAdRequest);
			((IMAdView)adView).loadNewAd();
			// The timer starts only after loadNewAd has been issued.
			addRequestTimer();
		}
    }

	@Override
	public void onAdRequestCompleted(IMAdView adView) {
		AdSageLog.d("InMobi获取成功 @onAdRequestCompleted");

		onAdapterReceiveAd();
	}

	@Override
	public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
		AdSageLog.d("InMobi获取失败 @onAdRequestFailed");

		onAdapterFailedToReceiveAd();
	}

	@Override
	public void onLeaveApplication(IMAdView adView) {
		
	}

	@Override
	public void onShowAdScreen(IMAdView adView) {
		notifyOnPresentScreen();
	}

	@Override
	public void onDismissAdScreen(IMAdView adView) {
		notifyOnDismissScreen();
	}

	@Override
	protected void willDestroy() {
		((IMAdView)adView).setIMAdListener(null);
	}
	
	@Override
	public boolean hasViewSize(AdSageSize adSageSizeType) {
		// All five banner sizes that handle() maps return true; only full-screen and unlisted
		// sizes return false.
		boolean hasSize = false;
		
		switch ( adSageSizeType ) {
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
	
}
