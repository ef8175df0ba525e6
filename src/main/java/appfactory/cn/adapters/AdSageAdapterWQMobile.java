/*
 * Serves banners from one ad SDK and sends full-screen requests to the next network. Unlike
 * adapters that attach their view after it loads, handle() attaches the new view to the layout
 * right away, behind the current one. This means cancelHandle and a first failure must remove it
 * again through the layout's handler. The SDK's receive callbacks feed the base-class success and
 * failure hooks.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.wqmobile.sdk.widget.ADView;
import com.wqmobile.sdk.widget.WQCallback;

public class AdSageAdapterWQMobile extends AdSageAdapter implements
		WQCallback {

	public AdSageAdapterWQMobile(AdSageLayout adLayout, AdSageRation inRation,
			String token) {
		super(adLayout, inRation, token);
	}

	@Override
	protected void handle() throws Exception {
		AdSageLayout adLayout = this.adLayoutReference.get();
		Activity activity = adLayout.getActivityReference()
				.get();
		AdSageSize sizeType = adLayout.getAdSageSize();
		if (sizeType == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		}
		else
		{
			// Init takes both ration keys and a flag that is true only when ration.testMode is not
			// 1.
			adView = new ADView(activity);
			((ADView) adView).Init(ration.key, ration.key2, 600,
					ration.testMode != 1);
			((ADView) adView).setAdReceiveCallBack(this);
			// The view is attached as soon as it is built, pushed behind the current view so
			// the ad shown now stays visible until this one loads.
			adLayout.getHandler().post(
					new AdSageLayout.ViewAdRunnable(adLayout, adView,
							AdSageLayout.ViewAdRunnable.PushSubViewType.PushSubViewTypeBehind));	
			addRequestTimer(); // 设置超时重刷
		}
	}

	@Override
	public void cancelHandle() {
		// The view was attached during handle, so cancelling must remove it. This is posted to the
		// layout's handler, like the attach.
		AdSageLayout adLayout = this.adLayoutReference.get();
		if (adLayout != null) {
			adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
		}
	}

	@Override
	protected void willDestroy() {
		((ADView) adView).setAdReceiveCallBack(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		// Only Auto and 320X50 are served.
		switch (viewSizeType) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
			return true;
		}
		return false;
	}

	@Override
	public void didReceiveAd() {
		AdSageLog.d("（幻千动媒WQMobile）获取成功", "didReceiveAd'");
		onAdapterReceiveAd();
	}

	@Override
	public void didFailReceiveAd() {
		AdSageLog.d("（幻千动媒WQMobile）获取失败", "didFailReceiveAd'");
		// The view attached in handle is removed only on the first callback. On later failures the
		// view is left in place.
		if (isFirstReceiveOrFail) {
			AdSageLayout adLayout = this.adLayoutReference.get();
			if (adLayout != null) {
				// 移除当前显示的View
				adLayout.getHandler().post(
						new AdSageLayout.RemoveViewRunnable(adLayout, adView));
			}
		}
		// Base-class failure handling runs in every case, whether or not the view was removed.
		onAdapterFailedToReceiveAd();
	}
}
