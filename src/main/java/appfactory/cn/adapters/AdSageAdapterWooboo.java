/*
 * Bridges the Wooboo banner SDK into the AdSage layout. For a non-full-screen size, handle creates
 * a WoobooAdView with the ration key and black background and white text, registers itself as
 * listener and arms the request timer. A full-screen size, or any exception while building the
 * view, queues a roll-over task instead. Receive and failure callbacks forward to the inherited
 * adapter hooks.
 */
package appfactory.cn.adapters;

import android.app.Activity;
import android.graphics.Color;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageLog;

import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

/**
 * 哇博接入适配器
 * 
 */

public class AdSageAdapterWooboo extends AdSageAdapter implements AdListener {

    public AdSageAdapterWooboo(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
        super(adLayout, inRation, inToken);
    }

    @Override
    protected void handle() throws Exception {
        AdSageLayout adLayout = adLayoutReference.get();
        Activity activity = adLayout.getActivityReference().get();

        // Errors while constructing the view are caught here and turned into a roll-over instead
        // of being thrown out of handle.
        try {
            int bgColor = Color.BLACK;
            int textColor = Color.WHITE;

            if (adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen) {
                adLayout.addRollOverTask();
            } else {
                // 默认
                adView = new WoobooAdView(activity, ration.key, bgColor, textColor, 600);
                ((WoobooAdView) adView).setAdListener(this);
                addRequestTimer();
            }
        } catch (Exception e) {
            adLayout.addRollOverTask();
        }
    }

    @Override
    protected void willDestroy() {
        ((WoobooAdView) adView).setAdListener(null);
    }

    @Override
    public boolean hasViewSize(AdSageSize viewSizeType) {
        boolean result = false;
        // Auto and 320X50 share one branch that returns true; every other size returns false.
        switch (viewSizeType) {
            case AdSageSize_Auto:
            case AdSageSize_320X50:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void onReceiveAd(Object object) {
        AdSageLog.d("哇棒：获取成功", "onReceiveAd");
        onAdapterReceiveAd();
    }

    /**
     * No view is removed on failure here, because handle never posts this view to the layout.
     */
    public void onFailedToReceiveAd(Object object) {
        AdSageLog.d("哇棒：获取失败", "onFailedToReceiveAd");
        onAdapterFailedToReceiveAd();
    }

    // 暂未实现
    public void onPlayFinish() {
    }

}
