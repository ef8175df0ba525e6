/*
 * Connects the Casee banner SDK to AdSageLayout. For full-screen layouts, handle() defers to the
 * roll-over task. Otherwise it builds a CaseeAdView with this adapter as listener, adds it to the
 * layout at once and arms its own 13-second timer. The receive and fail callbacks forward to the
 * base onAdapterReceiveAd and onAdapterFailedToReceiveAd, and the failure callback first removes
 * the view when the result is the first one. willDestroy detaches the listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import cn.casee.adsdk.CaseeAdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 渠道名：Casee
 * 
 * @file  AdSageAdapterCasee.java
 */
public class AdSageAdapterCasee extends AdSageAdapter implements CaseeAdView.AdListener {

	public AdSageAdapterCasee(AdSageLayout adSageLayout, AdSageRation ration, String token) {
		super(adSageLayout, ration, token);
	}
	
	@Override
	protected void handle() throws Exception {
		AdSageLayout adSageLayout  = adLayoutReference.get();
		Activity activity = adSageLayout.getActivityReference().get();
		
		AdSageSize adSageSizeType = adSageLayout.getAdSageSize();
		
		if ( adSageSizeType == AdSageSize.AdSageSize_FullScreen ) {
			//请求全屏广告接口
			adSageLayout.addRollOverTask();
		} else {
			// Full width, wrap height, centered in the layout.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			// A testMode other than 1 replaces ration.key in place with the fixed test key.
			if ( 1 != ration.testMode ) {
				//非正式模式下使用测试key
				ration.key = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
			}

			// The test flag is true unless testMode is 1, matching the key choice above; the
			// interval is 10 * 60 * 1000 ms, that is ten minutes.
			adView = new CaseeAdView(activity, ration.key,
					1 != ration.testMode,
					10 * 60 * 1000,
					Color.BLACK,
					Color.WHITE,
					false);
			((CaseeAdView)adView).setListener(this);
			// The view enters the layout before any ad is received, which is why the failure path
			// has to remove it.
			adSageLayout.addView(adView, 0 ,lp);
			addRequestTimer();
		}
	}

	@Override
	public void onReceiveAd(CaseeAdView caseeAdView) {
		AdSageLog.d("架势(Casee)获取成功",   "onReceiveAd");
		
		onAdapterReceiveAd();
	}

	@Override
	public void onFailedToReceiveAd(CaseeAdView caseeAdView) {
		AdSageLog.d("架势(Casee)获取失败",  "onFailedToReceiveAd");
		
		//防止添加后失败
		if ( isFirstReceiveOrFail ) {
			// The view is only removed while no first result has come in; after that, a failure
			// leaves the displayed view in place.
			AdSageLayout adSageLayout = adLayoutReference.get();
			if ( null != adSageLayout ) {
				adSageLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adSageLayout, adView));
			}
		}
		
		onAdapterFailedToReceiveAd();
	}

	/**
	 * Refresh results are ignored; only first-load callbacks feed the base-class receive and fail
	 * handling.
	 */
	@Override
	public void onReceiveRefreshAd(CaseeAdView caseeAdView) {
		
	}

	@Override
	public void onFailedToReceiveRefreshAd(CaseeAdView caseeAdView) {
		
	}
	
	@Override
	public boolean hasViewSize(AdSageSize adSageSizeType) {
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
	public void cancelHandle() {
		AdSageLayout adSageLayout = adLayoutReference.get();
		if ( null != adSageLayout ) {
			// A full-screen request never added a view, so there is nothing to remove.
			if (adSageLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen) {
				//移除已添加的广告视图
				adSageLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adSageLayout, adView));
			}
		}
	}
	
	//释放引用
	@Override
	protected void willDestroy() {
		((CaseeAdView)adView).setListener(null);
	}


	@Override
	protected void addRequestTimer() {
		// This override replaces the base timer with a non-daemon Timer. run() executes on the
		// timer's thread 13000 ms, that is 13 seconds, after scheduling and calls
		// adapterCancelHandle.
		requestAdTimer = new Timer(false);
		requestAdTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				//主动超时后取消处理
				adapterCancelHandle();
				
				AdSageLog.d("CaseeAdapter中添加13秒超时计时器",  "addRequestTimer");
			}
		}, 13000);
	}
}
