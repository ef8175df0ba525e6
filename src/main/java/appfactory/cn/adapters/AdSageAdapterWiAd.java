/*
 * Bridges the WiAd banner SDK into the AdSage layout. For any size except full screen, handle
 * builds an AdView keyed by the ration, registers itself as listener, requests an ad, posts the
 * view hidden into the layout and arms the request timer. SDK callbacks then forward success,
 * failure, click and mini-site close to the inherited adapter hooks, and willDestroy detaches the
 * listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.wiyun.ad.AdView;

/**
 * WiAd接入适配器
 * 
 */

public class AdSageAdapterWiAd extends AdSageAdapter implements AdView.AdListener {

    public AdSageAdapterWiAd(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
        super(adLayout, inRation, inToken);
    }

    @Override
    protected void handle() throws Exception {
        AdSageLayout adLayout = adLayoutReference.get();
        Activity activity = adLayout.getActivityReference().get();

        // In the full-screen case no AdView is created; only a roll-over task is queued on the
        // layout.
        if (adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen) {
            adLayout.addRollOverTask();
        } else {

            adView = new AdView(activity);
            ((AdView) adView).setListener(this);
            ((AdView) adView).setResId(ration.key);
            ((AdView) adView).setRefreshInterval(0);

            ((AdView) adView).requestAd();

            // 将广告加入屏幕，默认不可见，等待广告拉取成功之后再显示
            adLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adLayout, adView, AdSageLayout.ViewAdRunnable.PushSubViewType.PushSubViewTypeHidden));

            addRequestTimer();
        }
    }

    @Override
    public void cancelHandle() {
        AdSageLayout adLayout = adLayoutReference.get();
        // This mirrors handle: the full-screen branch never posted a view, so a removal is only
        // posted for banner sizes.
        if (null != adLayout && adLayout.getAdSageSize() != AdSageSize.AdSageSize_FullScreen) {
            adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
        }
    }

    @Override
    protected void willDestroy() {
        ((AdView) adView).setListener(null);
    }

    @Override
    public boolean hasViewSize(AdSageSize viewSizeType) {
        boolean result = false;
        // Only Auto and 320X50 yield true; every other size falls through the switch and keeps the
        // false default.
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

    public void onAdLoaded() {
        AdSageLog.d("WiAd获取成功", "onAdLoaded'");
        onAdapterReceiveAd();
    }

    public void onAdLoadFailed() {
        AdSageLog.d("WiAd获取失败", "onAdLoadFailed'");
        // While isFirstReceiveOrFail is set, the hidden view posted in handle is removed from the
        // layout before the failure is reported; otherwise the view stays in place.
        if (isFirstReceiveOrFail) {
            AdSageLayout adLayout = adLayoutReference.get();
            if (null != adLayout) {
                adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
            }
        }
        onAdapterFailedToReceiveAd();
    }

    // 未实现

    public void onAppDownloadFailed() {
    }

    public void onAppDownloaded() {
    }

    /**
     * A click on the ad is reported as presenting a screen.
     */
    public void onAdClicked() {
        notifyOnPresentScreen();
    }

    /**
     * Closing the mini-site reports the presented screen as dismissed.
     */
    public void onMiniSiteClosed() {
        notifyOnDismissScreen();
    }

    public void onExitButtonClicked() {
    }

}
