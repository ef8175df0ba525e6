/*
 * Serves banners from one ad SDK and sends full-screen requests to the next network. The banner
 * size comes from the layout's size; for Auto it is chosen from the device's shorter screen side.
 * handle() builds the view, sets this adapter as its listener, and applies the license key from
 * ration.key before starting the request timer. The two SDK callbacks map directly to the
 * base-class success and failure hooks.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageLog;

import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

public class AdSageAdapterVpon extends AdSageAdapter implements AdListener {
	
	public AdSageAdapterVpon(AdSageLayout adLayout, AdSageRation ration,String token) {
		super(adLayout, ration, token);
	}

	@Override
	public void handle() {
		AdSageLayout adLayout = this.adLayoutReference.get();
		Activity activity = adLayout.getActivityReference().get();
		AdSageSize sizeType = adLayout.getAdSageSize();
		if (sizeType == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		}
		else{
			AdSageLog.d("vpon view生成 ;"+"@handle");
			
			int deviceWidth = AdSageDeviceInfoUtil.getWidth();
			int deviceHeight = AdSageDeviceInfoUtil.getHeight();
			// Using the shorter side gives the same Auto size in portrait and landscape.
			int adMaxWidth = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;
			int adWidth = 320;
			int adHeight = 48;
			// Auto picks a tier from the shorter side, e.g. 600 falls in 480–719 and gives 480×72.
			// Below 320 the default 320×48 is kept.
			if (sizeType == AdSageSize.AdSageSize_Auto) {
				if (adMaxWidth >= 320 && adMaxWidth < 480) {
					adWidth = 320;
					adHeight = 48;
				}
				else if (adMaxWidth >= 480 && adMaxWidth < 720) {
					adWidth = 480;
					adHeight = 72;
				}
				else if (adMaxWidth >= 720) {
					adWidth = 720;
					adHeight = 108;
				}
			}
			else if (sizeType == AdSageSize.AdSageSize_320X50) {
				adWidth = 320;
				adHeight = 48;
			}
			else if (sizeType == AdSageSize.AdSageSize_468X60) {
				adWidth = 480;
				adHeight = 72;
			}
			else if (sizeType == AdSageSize.AdSageSize_728X90) {
				adWidth = 720;
				adHeight = 108;
			}			
			
			AdSageLog.d("Vpon request adWidth = " + adWidth + ", adHeight = "	+ adHeight, "handle");
			// The chosen size is passed only to the view here; unlike the other adapters,
			// adSizeWidth and adSizeHeight are not set.
			adView = new AdView(activity,adWidth, adHeight);
			((AdView)adView).setAdListener(this);
			((AdView)adView).setLicenseKey(ration.key,AdOnPlatform.CN, false);
			AdSageLog.i("Vpon SDK 版本:"+((AdView)adView).getVersion(), "handle");
			addRequestTimer(); // 设置超时重刷
		}
	}
	
	@Override
	public void onRecevieAd(AdView adView) {
		AdSageLog.d("Vpon获取成功 "+"@[onRecevieAd]");
		onAdapterReceiveAd();
	}
	
	@Override
	public void onFailedToRecevieAd(AdView adView) {
		AdSageLog.d("Vpon获取失败 "+"@[onFailedToRecevieAd]");
		onAdapterFailedToReceiveAd();
	}

	@Override
	protected void willDestroy() {
		((AdView) adView).setAdListener(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		switch (viewSizeType) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
		case AdSageSize_728X90:
		case AdSageSize_468X60:
			return true;
		}
		return false;
	}
	

	

}
