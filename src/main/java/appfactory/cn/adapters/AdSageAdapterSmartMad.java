/*
 * Serves banners from one ad SDK and hands every full-screen request on to the next network. For
 * banners, handle() registers the application id, maps the layout size to an SDK size code and a
 * view size, and replaces any earlier view. It then builds a new AdView with this adapter as its
 * listener and starts the request timer. onAdEvent turns the SDK's event codes into the base-class
 * success or failure hooks.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

public class AdSageAdapterSmartMad extends AdSageAdapter implements AdListener {

	public AdSageAdapterSmartMad(AdSageLayout adLayout, AdSageRation inRation, String token) {
		super(adLayout, inRation, token);
	}

	@Override
	public void handle() {
		AdSageLayout adLayout = this.adLayoutReference.get();
		Activity activity = adLayout.getActivityReference().get();
		AdSageSize sizeType = adLayout.getAdSageSize();
		// Full-screen is not supported, so the layout rolls over to another network and no request
		// timer is started.
		if (sizeType == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		}
		else{
			AdManager.setApplicationId(activity, ration.key);
			AdSageLog.d("smartMad的AppID："+ration.key+" @[handle]");

			int adSize = 0; // 广告的尺寸要求（对应要求尺寸的int值）
			// Auto and 320X50 share code 0 and 320×50; the other sizes use their width as the
			// code, e.g. 728X90 gives 728 and 728×90.
			switch (sizeType) {
			case AdSageSize_Auto:
			case AdSageSize_320X50:
				adSize = 0;
				this.adSizeWidth = 320;
				this.adSizeHeight = 50;
				break;
			case AdSageSize_728X90:
				adSize = 728;
				this.adSizeWidth = 728;
				this.adSizeHeight = 90;
				break;
			case AdSageSize_468X60:
				adSize = 468;
				this.adSizeWidth = 468;
				this.adSizeHeight = 60;
				break;
			case AdSageSize_300X250:
				adSize = 300;
				this.adSizeWidth = 300;
				this.adSizeHeight = 250;
				break;
			}
			// 测试模式的相应处理
			boolean istest = (ration.testMode == 1);
			// The old view is removed only while it is still attached to this layout, so a
			// repeated handle does not stack views.
			if (adView != null && adLayout!=null && adView.getParent() == adLayout) {
				adLayout.removeView(adView);
			}
			// The last argument is the inverse of test mode: a ration.testMode of 1 passes false.
			adView = new AdView(activity, null, 0,ration.key2, 600, adSize, 1, !istest);
			AdSageLog.d("SmartMad的AdSpaceID："+ration.key2, "handle");
			((AdView) adView).setListener(this);
			addRequestTimer(); // 设置请求的超时自动取消
		}
	}

	@Override
	public void onAdEvent(AdView adView, int event) {
		// Codes 2 and 3 both count as failures; any other code is ignored, so neither hook runs
		// for it.
		switch(event){
		case 1: // 获取成功
			AdSageLog.d("SmartMad获取成功 "+"@onAdEvent");
			onAdapterReceiveAd(); 
			break;
		case 2:
		case 3: // 获取失败
			AdSageLog.d("SmartMad获取失败 "+"@onAdEvent");
			onAdapterFailedToReceiveAd();
			break;
		}
	}

	@Override
	public void onAdFullScreenStatus(boolean fullScreen) {
	}

	@Override
	protected void willDestroy() {
		((AdView) adView).setListener(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		switch (viewSizeType) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
		case AdSageSize_728X90:
		case AdSageSize_468X60:
		case AdSageSize_300X250:
			return true;
		}
		return false;
	}

}
