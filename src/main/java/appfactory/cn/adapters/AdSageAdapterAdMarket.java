/*
 * Connects the Fractalist (飞云) banner SDK to the AdSage adapter base class. handle initialises the
 * SDK, builds a banner view and binds it to an FtadManager that uses ration.key as publisher id.
 * Full-screen requests and setup errors are passed to the layout's roll-over task instead. Success
 * is reported only once an ad has been shown, and failure once receiving fails. onClick sends at
 * most one click track per adapter. willDestroy detaches the listener and posts an
 * AdMarketReleaseSdkTask to the layout's handler to release the SDK config.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.track.AdSageTrackManager;
import appfactory.cn.util.AdSageLog;

import com.fractalist.sdk.FractalistSdk;
import com.fractalist.sdk.ad.FtadSdk;
import com.fractalist.sdk.ad.FtadStatusListener;
import com.fractalist.sdk.ad.data.FtadReceiveState;
import com.fractalist.sdk.ad.data.FtadShowState;
import com.fractalist.sdk.ad.manager.FtadManager;
import com.fractalist.sdk.ad.view.FtadBannerView;

public class AdSageAdapterAdMarket extends AdSageAdapter implements FtadStatusListener
{
	/**
	 * Click de-duplication flag; it is set after the first track is sent and never reset in this
	 * class.
	 */
	private boolean mIsBeClicked = false;
	public AdSageAdapterAdMarket(AdSageLayout adSageLayout, AdSageRation ration,
			String token) {
		super(adSageLayout, ration, token);
	}

	@Override
	protected void handle() throws Exception {
		AdSageLayout layout = adLayoutReference.get();
		Activity activity = layout.getActivityReference().get();
		try {
			// Full-screen is not served by this SDK, so the layout rolls over to another source;
			// hasViewSize also leaves FullScreen out.
			if(layout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen){ // 全屏轮询
				layout.addRollOverTask();
			}else {
                // Both SDK configs are initialised before the banner view is created.
                FractalistSdk.initSdkConfig(activity,false);//初始化
                FtadSdk.initSdkConfig(activity);
                adView = new FtadBannerView(activity); // Banner广告
                
                ((FtadBannerView)adView).setShowCloseButton(false);
                ((FtadBannerView)adView).setAdStatusListener(this); // 广告状态监听
                
                FtadManager manager = new FtadManager(activity);
                manager.setPublisherId(ration.key); // 开发者标识
                manager.setDownloadInterval(0);
                // The banner must be added as a needer before manager.start() so that the manager
                // has a view to serve into.
                manager.addFtadNeeder((FtadBannerView)adView); // 传递给需要投放的视图FtadNeeder
                manager.start();
                
                
                addRequestTimer();
			}
		} catch (Exception e) {
			layout.addRollOverTask(); // 广告加载失败，进行轮询
		}
	}
    
    @Override
    protected void willDestroy() {
    	((FtadBannerView)adView).setAdStatusListener(null);
    	
    	AdSageLayout layout = adLayoutReference.get();
        // Both weak references are checked here, because destruction can happen after the layout
        // or activity has been collected.
        if (null != layout) {
        	Activity activity = layout.getActivityReference().get();
        	if (null != activity) {
        		// The SDK release runs later on the handler's thread, not inside willDestroy.
        		layout.getHandler().post(new AdMarketReleaseSdkTask(activity));
        	}
		}
        
    }


	@Override
	public boolean hasViewSize(AdSageSize viewSize) {
		boolean result = false;
	    switch (viewSize) {
	        case AdSageSize_Auto:
	        case AdSageSize_320X50:
	            result = true;
	            break;
	        default:
	            break;
	    }
	    return result;
	}

	@Override
	public void onClick(String adId) {
		AdSageLayout layout = adLayoutReference.get();
		if(null!=layout){
			Activity activity = layout.getActivityReference().get();
			if(null!=activity){
				if(!mIsBeClicked){
					AdSageSize aSize = layout.getAdSageSize();
					AdSageLog.d("发送track：飞云广告被点击：在飞云Adapter中处理","onClick");
					
					// The third argument is 1 for a full-screen layout and 0 otherwise, e.g.
					// AdSageSize_320X50 gives 0.
					AdSageTrackManager.getInstance(activity).pushAdClickTrack( layout.getPublishId(), 
							  getToken(),
							  (aSize==AdSageSize.AdSageSize_FullScreen?1:0),
							  getRation().type);
					
					mIsBeClicked = true;
				}else{
					AdSageLog.d("飞云广告被点击：在飞云Adapter中处理：去重，不发送track","onClick");
				}
			}			
        }
	}

	@Override
	public void onAdClosed(String adId) {
	}

	@Override
	public void onAdFullScreenClose(String adId) {
	}

	@Override
	public void onAdFullScreenShow(String adId) {
	}

	@Override
	public void onReceiveAdFailad(String adId, FtadReceiveState state) {
		AdSageLog.d("飞云获取失败","onReceiveAdFailad");
		onAdapterFailedToReceiveAd();
	}

	/**
	 * Receiving alone is not reported; success waits for onShowAdSuccess.
	 */
	@Override
	public void onReceiveAdSuccess(String adId) {
		
	}

	@Override
	public void onShowAdFailed(String adId, FtadShowState state) {
		
	}

	@Override
	public void onShowAdSuccess(String adId) {
		AdSageLog.d("飞云获取并展示成功","onShowAdSuccess");
		onAdapterReceiveAd();
	}

	/**
	 * Holds the activity strongly until run executes, and then releases the SDK config for that
	 * activity.
	 */
	class AdMarketReleaseSdkTask implements Runnable
	{
		private Activity mActivity = null;
		public AdMarketReleaseSdkTask(Activity activity)
		{
			mActivity = activity;
		}
		@Override
		public void run() 
		{
			if (null != mActivity) {
				FractalistSdk.releaseSdkConfig(mActivity);
			}
		}
	}
}
