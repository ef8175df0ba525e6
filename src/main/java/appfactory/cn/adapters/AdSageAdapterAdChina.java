/*
 * Connects the AdChina SDK to the AdSage adapter base class, serving either a full-screen ad or a
 * banner, depending on the layout's size. handle sets the SDK resolution from the current display,
 * then takes one of two paths. In the full-screen path it starts the engine; the engine calls back
 * into this object, and the ad is shown as soon as it arrives. In the banner path it only builds
 * an AdView. SDK success and failure callbacks are passed to the base class's onAdapter methods.
 * willDestroy clears the engine's listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdFullScreenFinishListener;
import com.adchina.android.ads.AdListener;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;

/**
 * AdChina适配器.
 */
public class AdSageAdapterAdChina extends AdSageAdapter implements AdListener{

	public AdSageAdapterAdChina(AdSageLayout adSageLayout,
            AdSageRation ration, String token) {
        super(adSageLayout, ration, token);
    }


	@Override
	public void handle() throws Exception {
		// Neither weak reference is checked here, so handle assumes both the layout and its
		// activity are still alive; a cleared reference throws, which handle's throws clause
		// passes on.
		AdSageLayout layout = adLayoutReference.get();
        Activity activity = layout.getActivityReference().get();
        
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        // The resolution string is width, then "x", then height, e.g. 480 and 800 give "480x800".
        String resolution = mDisplay.getWidth() + "x" + mDisplay.getHeight();
        
        AdManager.setResolution(resolution);
        
		AdSageSize aSize = layout.getAdSageSize();
		if(aSize == AdSageSize.AdSageSize_FullScreen){
			
	        AdEngine.initAdEngine(activity);
	        AdEngine.setAdListener(this);
	        AdManager.setShowFullScreenTimer(true);
	        
	        // The adspace id and the finish listener are set before startFullScreenAd, so the
	        // request and its close event go to this adapter.
	        AdManager.setFullScreenAdspaceId(ration.key);
	        
	        AdEngine.getAdEngine().setFullScreenFinishEvent(new AdFullScreenFinishListener (){

				@Override
				public void finished(Context context, Object params) {
					AdSageLog.d("AdChina 全屏广告关闭！");
					
					// The close callback is the only place this adapter reports a full-screen
					// close to the layout.
					notifyOnCloseFullAd();
				}});

			AdEngine.getAdEngine().startFullScreenAd();
			
		}else{
			
			AdManager.setRefershinterval(-1);

	        // The listener is set before the AdView is built, so banner callbacks from the engine
	        // reach this adapter.
	        AdEngine.setAdListener(this);
	        adView = new AdView(activity, ration.key, true, false);
		}
		
		addRequestTimer();
	}

	@Override
	public void onFailedToReceiveAd(AdView adView) {
		AdSageLog.d("AdChina获取失败 @[onFailedToReceiveAd]");
		super.onAdapterFailedToReceiveAd();
	}


	/**
	 * Refresh failures are not reported; only onFailedToReceiveAd tells the base class a banner
	 * failed.
	 */
	@Override
	public void onFailedToRefreshAd(AdView adView) {
		
	}

	@Override
	public void onReceiveAd(AdView adView) {
		AdSageLog.d("AdChina获取成功 @[onReceiveAd]");
		super.onAdapterReceiveAd();
	}

	@Override
	public void onReceiveFullScreenAd() {
	    AdSageLog.d("请求到了全屏广告 @[onReceiveFullScreenAd]");
	    // The ad is displayed straight away, with null params, before the base class is told it
	    // arrived.
	    AdEngine.getAdEngine().showFullScreenAd(null);
	    super.onAdapterReceiveFullScreenAd();
	}
	
	@Override
	public void onFailedToReceiveFullScreenAd() {
		AdSageLog.d("请求全屏广告失败 @[onFailedToReceiveFullScreenAd]");
	    super.onAdapterFailedToReceiveFullScreenAd();
	}

	@Override
	public void onDisplayFullScreenAd() {
	}
	
    @Override
    protected void willDestroy() {
    	// The engine listener is static, so it is cleared here to stop further SDK callbacks
    	// reaching a destroyed adapter.
    	AdEngine.setAdListener(null);
    }

	@Override
	public void onPlayVideoAd() {
		
	}

	@Override
	public void onFailedToPlayVideoAd() {
		
	}

	@Override
	public void onReceiveVideoAd() {
		
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		
	}
	
	@Override
    public boolean hasViewSize(AdSageSize viewSizeType) {
        boolean has = false;

        // The switch has no default branch, so any size not listed leaves has false.
        switch (viewSizeType) {
	        case AdSageSize_Auto:
	        case AdSageSize_320X50:
	        case AdSageSize_FullScreen:
	            has = true;
	            break;
        }

        return has;
    }

	@Override
	public boolean OnRecvSms(AdView adView, String message) {
		return false;
	}


	@Override
	public void onRefreshAd(AdView adView) {}

	@Override
	public void onStartFullScreenLandPage() {}

	@Override
	public void onEndFullScreenLandpage() {}
}
