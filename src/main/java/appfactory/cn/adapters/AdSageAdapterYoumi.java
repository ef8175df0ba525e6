/*
 * Bridges the Youmi banner SDK into the AdSage layout. For a non-full-screen size, handle
 * initialises AdManager with both ration keys and a test flag, creates an AdView listened to by
 * this adapter, posts it behind in the layout and arms the request timer. A full-screen size only
 * queues a roll-over task. Switched-ad and connect-failure callbacks forward to the inherited
 * success and failure hooks, and cancelHandle or a first failure removes the posted view.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

/**
 * 有米接入适配器
 * 
 */

public class AdSageAdapterYoumi extends AdSageAdapter implements AdViewListener {

    public AdSageAdapterYoumi(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
        super(adLayout, inRation, inToken);
    }

    @Override
    protected void handle() throws Exception {
        AdSageLayout adLayout = adLayoutReference.get();
        Activity activity = adLayout.getActivityReference().get();

        if (adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen) {
            adLayout.addRollOverTask();
        } else {

            // The request interval passed is 20 * 10 = 200, and test mode is on unless testMode
            // is 1.
            AdManager.init(activity, ration.key, ration.key2, 20 * 10, ration.testMode != 1); // testMode为1时为正式，否则为测试
            adView = new AdView(activity);
            ((AdView) adView).setAdViewListener(this);

            // 将广告加入屏幕
            adLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adLayout, adView, AdSageLayout.ViewAdRunnable.PushSubViewType.PushSubViewTypeBehind));

            addRequestTimer();
        }
    }

    @Override
    public void cancelHandle() {
        AdSageLayout adLayout = adLayoutReference.get();
        // The full-screen branch never created a view, so a removal is only posted for banner
        // sizes.
        if (null != adLayout && adLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen) {
            adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
        }
    }

    @Override
    protected void willDestroy() {
        ((AdView) adView).setAdViewListener(null);
    }

    @Override
    public boolean hasViewSize(AdSageSize viewSizeType) {
        boolean result = false;
        // Only Auto and 320X50 are reported as supported; other sizes keep the false default.
        switch (viewSizeType) {
            case AdSageSize_Auto:
                result = true;
                break;
            case AdSageSize_320X50:
                result = true;
                break;
        }
        return result;
    }

    /**
     * A switched-ad callback is reported as a successful receive.
     */
    public void onAdViewSwitchedAd(AdView adview) {
        AdSageLog.d("Youmi获取成功", "onAdViewSwitchedAd'");
        onAdapterReceiveAd();
    }

    public void onConnectFailed(AdView adview) {
        AdSageLog.d("Youmi获取失败", "onConnectFailed'");
        // While isFirstReceiveOrFail is set, the view posted behind in handle is removed from the
        // layout before the failure is reported.
        if (isFirstReceiveOrFail) {
            AdSageLayout adLayout = adLayoutReference.get();
            if (null != adLayout) {
                adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
            }
        }
        onAdapterFailedToReceiveAd();
    }
}
