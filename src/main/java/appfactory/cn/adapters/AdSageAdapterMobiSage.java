/*
 * Connects one ad SDK to the AdSageAdapter base class, serving either a full-screen poster or a
 * banner. handle() reads the size configured on the layout and builds the matching SDK object. It
 * registers this adapter as the SDK listener and then starts the base class's request timer. SDK
 * callbacks are routed to base-class hooks: the first show reports a receipt, an update only
 * records tracking, and a hide reports that the full-screen ad closed. willDestroy detaches the
 * listener from the poster or the banner, chosen by the layout's current size.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdBanner;
import com.mobisage.android.MobiSageAdPoster;

public class AdSageAdapterMobiSage extends AdSageAdapter implements
		IMobiSageAdViewListener {
	
	/**
	 * Set only on the full-screen path of handle; willDestroy and onMobiSageAdViewShow use it
	 * whenever the layout size is full-screen.
	 */
	private MobiSageAdPoster adverFull=null;

	public AdSageAdapterMobiSage(AdSageLayout adLayout, AdSageRation inRation,
			String token) {
		super(adLayout, inRation, token);
	}

	@Override
	public void handle() {
		AdSageLayout adLayout = this.adLayoutReference.get();
		Activity activity = adLayout.getActivityReference()
				.get();
		AdSageSize sizeType = adLayout.getAdSageSize();
		if (sizeType == AdSageSize.AdSageSize_FullScreen) {
			AdSageLog.i("mobisage全屏使用的publishId为：" + ration.key);
			adverFull = new MobiSageAdPoster(activity, 20, ration.key, null,null);
			if (adverFull != null) {
				adverFull.setMobiSageAdViewListener(this);
				adverFull.startRequestAd();
				
				AdSageLog.i("开始请求mobiSage全屏广告； " + "@handle");
			}else{
				adLayout.addRollOverTask();
			}
		}
		else {
			// Auto sends no size code and records a 0×0 size; any other banner size overwrites
			// this default of 3.
			boolean isAutoSize = false; // 标识是否为自动尺寸
			int adSize = 3; // 广告的尺寸要求（对应要求尺寸的int值）
			// Maps the layout size to an SDK size code and a recorded view size, which is slightly
			// larger than the nominal one, e.g. 468X60 gives code 7 and 480×64. Full-screen cannot
			// reach this switch.
			switch (sizeType) {
			case AdSageSize_Auto:
				isAutoSize = true;
				this.adSizeWidth = 0;
				this.adSizeHeight = 0;
				break;
			case AdSageSize_320X50:
				adSize = 3;
				this.adSizeWidth = 320;
				this.adSizeHeight = 48;
				break;
			case AdSageSize_728X90:
				adSize = 4;
				this.adSizeWidth = 748;
				this.adSizeHeight = 110;
				break;
			case AdSageSize_468X60:
				adSize = 7;
				this.adSizeWidth = 480;
				this.adSizeHeight = 64;
				break;
			case AdSageSize_300X250:
				adSize = 2;
				this.adSizeWidth = 320;
				this.adSizeHeight = 270;
				break;
			}
			// Auto uses the constructor without a size code, so the SDK picks the size itself.
			if (isAutoSize) {
				adView = new MobiSageAdBanner(activity,ration.key,null,null);
			} else {
				adView = new MobiSageAdBanner(activity,adSize, ration.key,null,null);
			}
			((MobiSageAdBanner)adView).setAdRefreshInterval(0);
			((MobiSageAdBanner) adView).setAnimeType(1);
			((MobiSageAdBanner) adView).setMobiSageAdViewListener(this);
		}			
		addRequestTimer(); // 设置请求的超时自动取消
	}
	
	@Override
	public void onMobiSageAdViewShow(Object view) {
		AdSageLayout adLayout = this.adLayoutReference.get();
		// The layout is held by reference and may already be gone, so it is null-checked. The
		// poster is attached through the layout's handler before the base class is told that a
		// full-screen ad arrived.
		if(adLayout != null && adLayout.getAdSageSize()==AdSageSize.AdSageSize_FullScreen)
		{
			AdSageLog.d("mobiSage接受到全屏广告 "+"@[onMobiSageAdViewShow]");
			adLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adLayout, adverFull));
			super.onAdapterReceiveFullScreenAd();
		}else{
			AdSageLog.d("mobiSage第一次接受到广告 "+"@[onMobiSageAdViewShow]");
			onAdapterReceiveAd();
		}
	}

	@Override
	public void onMobiSageAdViewUpdate(Object view) {
		// An update does not call onAdapterReceiveAd again; it only records the receipt through
		// the two base-class hooks.
		AdSageLog.e("mobiSage广告更新 "+"@[onMobiSageAdViewUpdate]");
		super.trackOnReceiveAd();//计费基础打点回调
		super.notifyOnReceiveAd();//统计打点回调
	}
	
	@Override
	public void onMobiSageAdViewHide(Object view) {
		AdSageLog.d("mobiSage广告隐藏 "+"@[onMobiSageAdViewHide]");
		// Reported as a full-screen close for every layout size, banners included.
		super.notifyOnCloseFullAd();
	}

	public MobiSageAdPoster getAdverFull() {
		return adverFull;
	}

	public void setAdverFull(MobiSageAdPoster adverFull) {
		this.adverFull = adverFull;
	}

	
	@Override
	protected void willDestroy() {
		AdSageLayout adLayout = this.adLayoutReference.get();
		// If the layout is gone, neither listener is cleared, because the size that picks which
		// object to detach cannot be read.
		if(adLayout!=null){
			if(adLayout.getAdSageSize()==AdSageSize.AdSageSize_FullScreen){
				adverFull.setMobiSageAdViewListener(null);
			}else{
				((MobiSageAdBanner) adView).setMobiSageAdViewListener(null);
			}
		}
	}	

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		// Every size in the switch returns true, full-screen included.
		switch (viewSizeType) {
		case AdSageSize_Auto:
			return true;
		case AdSageSize_320X50:
			return true;
		case AdSageSize_728X90:
			return true;
		case AdSageSize_468X60:
			return true;
		case AdSageSize_300X250:
			return true;
		case AdSageSize_FullScreen:
			return true;
		}
		return false;
	}

}
