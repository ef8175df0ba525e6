/*
 * Connects the Adwo banner SDK to the AdSage adapter base class; full-screen requests and setup
 * errors go to the layout's roll-over task. handle builds an AdwoAdView from ration.key and the
 * test flag, then posts it to the layout's handler to be added hidden. Receive results go to the
 * base class. If the first attempt fails, the hidden view is removed before the failure is
 * reported. cancelHandle also removes the view from a banner layout.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

public class AdSageAdapterAdwo extends AdSageAdapter implements AdListener{

	public AdSageAdapterAdwo(AdSageLayout adSageLayout,
			AdSageRation ration, String token) {
		super(adSageLayout, ration, token);
	}

	@Override
	public void handle() {
		AdSageLayout adLayout = adLayoutReference.get();
		Activity activity = adLayout.getActivityReference().get();
		
		try{

			if(adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen){
				adLayout.addRollOverTask();
			}else{
				String Adwo_PID = ration.key;
				// Test mode is on unless ration.testMode equals 1.
				boolean testMode = (ration.testMode != 1);
				AdSageLog.d("Adwo的测试模式设置：ration.testMode = "
					+ ration.testMode + " ;@handle");
				adView = new AdwoAdView(activity, // 定义广告内容区域启动的【Activity】
						Adwo_PID, // 广告代码
						testMode,
						600);
				
				((AdwoAdView)adView).setListener(this);
				// The view is added through the layout's handler, hidden at first, so the base
				// class controls when it is shown.
				adLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adLayout, adView, AdSageLayout.ViewAdRunnable.PushSubViewType.PushSubViewTypeHidden /* 默认为不显示 */));
				
				addRequestTimer();
			}
			
		}catch(Exception e) {
			adLayout.addRollOverTask();
		}
	}

	@Override
	public void onReceiveAd(AdwoAdView adView) {
		AdSageLog.d("Adwo获取成功","onReceiveAd");
		onAdapterReceiveAd();
	}

	@Override
	public void onFailedToReceiveAd(AdwoAdView adView, ErrorCode errorCode) {
		AdSageLog.d("Adwo获取失败","onFailedToReceiveAd" + errorCode.getErrorCode());
		
		// The hidden view is removed only when isFirstReceiveOrFail is set, so a failure on a
		// later attempt leaves the view in the layout.
		if(this.isFirstReceiveOrFail){
			AdSageLayout adLayout = adLayoutReference.get();
			
			if(null != adLayout ){
				adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, this.adView));
				
			}
		}

		onAdapterFailedToReceiveAd();
	}

	/**
	 * These SDK failure callbacks are not passed on; only the overload with an ErrorCode reports
	 * failure.
	 */
	@Override
	public void onFailedToReceiveRefreshedAd(AdwoAdView adView) {
	}
	
	@Override
	public void onFailedToReceiveAd(AdwoAdView adView) {
	}

	@Override
	protected void willDestroy() {
		((AdwoAdView)adView).setListener(null);
	}
	
	@Override
    public void cancelHandle() {
    	AdSageLayout adLayout = adLayoutReference.get();
        if (null != adLayout) {
        	// A full-screen layout never had a view added by handle, so there is nothing to
        	// remove.
        	if(adLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen){
        		adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
        	}
        }
    }


	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		boolean has = false;

        // Only Auto and 320X50 are accepted; with no default branch, every other size returns
        // false.
        switch (viewSizeType) {
            case AdSageSize_Auto:
            case AdSageSize_320X50:
                has = true;
                break;
        }

        return has;
	}
}
