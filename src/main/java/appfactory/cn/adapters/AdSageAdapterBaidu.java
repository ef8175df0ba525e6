/*
 * Adapts the Baidu ad SDK to AdSageLayout's rotation. For full-screen layouts, handle() only
 * schedules the layout's roll-over task. For other sizes it sets the app id and secret, builds an
 * AdService that renders into a centered RelativeLayout, inserts that container into the layout
 * and starts the request timer. Baidu callbacks then drive the base-class bookkeeping: the first
 * onAdReady counts as a successful receive and ends the round, later ones only re-enable clicks,
 * onAdShow sends the receive track, and failure or cancellation removes the container.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.track.AdSageTrackManager;
import appfactory.cn.util.AdSageLog;

import com.baidu.mobads.AdService;
import com.baidu.mobads.AdType;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

/**
 * 渠道名：百度推广
 * 
 * @file  AdSageAdapterBaidu.java
 */
public class AdSageAdapterBaidu extends AdSageAdapter implements AdViewListener {
	private AdService    adService;
	/**
	 * Container the Baidu SDK draws into; every show and remove step below works on this view, not
	 * on adView.
	 */
	private RelativeLayout middleView;
	
	{
		adService = null;
		middleView   = null;
	}

	public AdSageAdapterBaidu(AdSageLayout adSageLayout, AdSageRation ration, String token) {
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
			// Any testMode other than 1 overwrites both keys on the ration object itself, so the
			// replacement stays for later uses of that ration.
			if ( 1 != ration.testMode ) {
				//非正式模式下使用测试key
				ration.key  = "debug";
				ration.key2 = "debug";
			}
			// The id and secret go through static AdView setters, and both are set before the
			// AdService below is constructed.
			AdView.setAppSid(ration.key);
			AdView.setAppSec(ration.key2);
			middleView = new RelativeLayout(activity);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
 
			// Passing this adapter as listener routes onAdReady, onAdShow, onAdFailed and
			// onAdClick back here, and passing middleView makes the SDK fill that container.
			adService = new AdService(activity, AdType.IMAGE, middleView, lp, this);  
 
			// Index 0 makes the container the first child of the layout, and it is added before
			// any ad has arrived.
			adSageLayout.addView(middleView, 0, lp);
			addRequestTimer();
		}
	}

	
	@Override
	public boolean hasViewSize(AdSageSize adSageSizeType) {
		// Only Auto and 320X50 return true; full-screen and every other size return false.
		boolean hasSize = false;
		switch ( adSageSizeType ) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
			hasSize = true;
			break;
		}
		return hasSize;
	}

	@Override
	public void onAdReady() {
		AdSageLog.d("百度准备完毕，开始请求广告（此时判定为和其他平台onReceive行为一致，除了不发成功track）",  "onAdReady");
		// The base class's adView is filled from the service here rather than in handle().
		adView = adService.requestAdView();
		
		// The flag is cleared on the first readiness, so that call ends the round and rotates,
		// while every later readiness takes the else branch.
		if(isFirstReceiveOrFail) {
			isFirstReceiveOrFail = false;
			AdSageLog.w("广告请求成功", "onAdapterReceiveAd");
			
			removeRequestTimer();
			AdSageLayout adSageLayout = adLayoutReference.get();
			
			if ( null != adSageLayout ) {
				adSageLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adSageLayout, middleView));
				
				notifyOnReceiveAd();//广告加载成功
				
				AdSageLog.d("广告第一次接收成功,视为本轮切换结束，启动下一轮切换，@[onAdapterReceiveAd]");
				
				AdSageLog.i("@@@@@@@@@@@@@@@@@@@@@一次正式切换结束@@@@@@@@@@@@@@@@@@@");
				
				//进行一轮轮询
				adSageLayout.nextRotate();
			}
		} else {
			//允许点击Track
			AdSageLayout adSageLayout = adLayoutReference.get();
			// Later readiness only re-enables click tracking and notifies; it neither stops a
			// timer nor rotates.
			if ( null != adSageLayout ) {
				adSageLayout.setIsCanClick(true);
			}
			notifyOnReceiveAd();
		}
	}

	@Override
	public void onAdShow() {
		AdSageLog.d("百度展示计费",   "onAdShow");
		
		// The success track is sent on display, not in onAdReady.
		trackOnReceiveAd();
	}

	@Override
	public void onAdSwitch() {
		
	}

	@Override
	public void onAdFailed(String reason) {
		AdSageLog.d("百度获取失败",    "onAdFailed");
		
		AdSageLayout adSageLayout = adLayoutReference.get();
		
		if ( null != adSageLayout ) {
			// The container, not the SDK view, is removed, posted through the layout's handler.
			adSageLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adSageLayout, middleView, true));
		}
		onAdapterFailedToReceiveAd();
	}

	@Override
	public void onAdClick() {
		AdSageLayout adSageLayout = adLayoutReference.get();
		if ( null != adSageLayout ) {
			Activity activity = adSageLayout.getActivityReference().get();
			
			if ( null != activity ) {
				AdSageSize adSageSizeType  = adSageLayout.getAdSageSize();
				
				AdSageLog.d("发送track：百度广告被点击：在百度Adapter中处理",
					"onAdClick");
				
				// The format argument is 1 for a full-screen layout and 0 otherwise, so a 320X50
				// layout sends 0.
				AdSageTrackManager.getInstance(activity).pushAdClickTrack(adSageLayout.getPublishId(), getToken(), AdSageSize.AdSageSize_FullScreen == adSageSizeType ? 1 : 0, getRation().type);
			}
		}
	}

	@Override
	protected void willDestroy() {
		
	}


	@Override
	public void cancelHandle() {
		AdSageLayout adSageLayout = adLayoutReference.get();
		if ( null != adSageLayout ) {
			adSageLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adSageLayout, middleView, true));
		}
	}

}
