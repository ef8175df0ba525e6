/*
 * Connects the MobWin banner view to the AdSage layout. handle() sends full-screen requests back
 * to the layout. For other sizes it builds an AdView from ration.key, adds it directly to the
 * layout at index 0 and starts the base request timer. The AdListener callbacks forward success
 * and failure to the base adapter, while cancelHandle and willDestroy remove the view and detach
 * the listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.tencent.mobwin.AdListener;
import com.tencent.mobwin.AdView;

public class AdSageAdapterMobWin extends AdSageAdapter implements AdListener {

	public AdSageAdapterMobWin(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
		super(adLayout, inRation, inToken);
	}

	@Override
	protected void handle() throws Exception {
		final AdSageLayout adLayout = adLayoutReference.get();
		final Activity activity = adLayout.getActivityReference().get();
		AdSageSize adSize = adLayout.getAdSageSize();
		if (adSize == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		} else {
			adView = new AdView(activity, ration.key, "", "");
			((AdView)adView).setAdListener(this);
			// 设置adView的布局参数
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// width为填满、高为自适应
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// No explicit load call follows, so this method only builds, attaches and times the
			// view.
			adLayout.addView(adView, 0, adParams);
			addRequestTimer();
		}
	}

	@Override
	public void onReceiveAd() {
		AdSageLog.d("聚赢（MobWin）获取成功", "onReceiveAd");
		onAdapterReceiveAd();
	}

	@Override
	public void onReceiveFailed(int errorId) {
		AdSageLog.d("聚赢（MobWin）获取失败", "onReceiveFailed");
        // The view is removed only on the first receive-or-fail result; errorId is not used.
        if (isFirstReceiveOrFail) {
            final AdSageLayout adLayout = adLayoutReference.get();
            if (adLayout != null) {
                adLayout.getHandler().post(
                		new AdSageLayout.RemoveViewRunnable(adLayout, adView));
            }
        }
        onAdapterFailedToReceiveAd();
	}

	@Override
	public void cancelHandle() {
		final AdSageLayout adLayout = adLayoutReference.get();
        // No view is built for full-screen layouts, so removal is posted only for banner sizes.
        if (adLayout != null && adLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen) {
            adLayout.getHandler().post(
            		new AdSageLayout.RemoveViewRunnable(adLayout, adView));
        }
	}

	@Override
	protected void willDestroy() {
		((AdView)adView).setAdListener(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		// Only Auto and 320X50 are accepted; every other size returns false.
		boolean hasSize = false;
		switch (viewSizeType) {
		     case AdSageSize_Auto:
			 case AdSageSize_320X50:
				 hasSize = true;
				 break;
		}
		return hasSize;
	}

}
