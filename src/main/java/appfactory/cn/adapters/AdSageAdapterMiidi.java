/*
 * Connects the Miidi banner SDK to the AdSage layout. For a full-screen layout, handle() passes
 * the request back to the layout. For other sizes it initialises the SDK, builds an AdView, posts
 * it to the layout as a hidden sub-view and starts the base request timer. The SDK then reports
 * through the IAdViewNotifier callbacks, which forward success and failure to the base adapter and
 * send at most one click track for each adapter instance. willDestroy detaches the listener.
 */
package appfactory.cn.adapters;

import android.app.Activity;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.track.AdSageTrackManager;
import appfactory.cn.util.AdSageLog;

import net.miidi.ad.banner.AdBannerManager;
import net.miidi.ad.banner.AdView;
import net.miidi.ad.banner.IAdViewNotifier;

public class AdSageAdapterMiidi extends AdSageAdapter implements IAdViewNotifier {
	/*点击去重：同一个Adapter只发送一次点击track*/
	private boolean mIsBeClicked = false;
	
	public AdSageAdapterMiidi(AdSageLayout adLayout, AdSageRation inRation, String inToken) {
		super(adLayout, inRation, inToken);
	}

	@Override
	protected void handle() throws Exception {
		final AdSageLayout adLayout = adLayoutReference.get();
		final Activity activity = adLayout.getActivityReference().get();
		AdSageSize adSize = adLayout.getAdSageSize();
		// This adapter does not serve full-screen; addRollOverTask hands the slot back to the
		// layout without building a view here.
		if (adSize == AdSageSize.AdSageSize_FullScreen) {
			adLayout.addRollOverTask();
		} else {
			// Test mode is passed as true whenever ration.testMode is anything other than 1, and
			// the SDK is initialised before the AdView is built from the same activity.
			AdBannerManager.init(activity, ration.key, ration.key2, ration.testMode != 1);
			adView = new AdView(activity);
			((AdView)adView).setAdViewListener(this);
			// Adding the view is posted to the layout's handler, so it runs later, while the
			// request timer below starts at once rather than after the view is attached.
			adLayout.getHandler().post(new AdSageLayout.ViewAdRunnable(adLayout, adView, AdSageLayout.ViewAdRunnable.PushSubViewType.PushSubViewTypeHidden));
			addRequestTimer();
		}
	}

	@Override
	public void cancelHandle() {
		final AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
		}
	}

	@Override
	protected void willDestroy() {
		((AdView)adView).setAdViewListener(null);
	}

	@Override
	public boolean hasViewSize(AdSageSize viewSizeType) {
		boolean hasSize = false;
		switch (viewSizeType) {
		case AdSageSize_Auto:
		case AdSageSize_320X50:
			hasSize = true;
			break;
		}
		return hasSize;
	}

	@Override
	public void onSwitchAdCb(AdView adview) {
		AdSageLog.d("（米迪Miidi）获取成功", "onSwitchAdCb'");
		onAdapterReceiveAd();
	}
	
	@Override
	public void onFailedAdCb(String reason) {
		AdSageLog.d("（米迪Miidi）获取失败", "onFailedAdCb'");
		// Only the first receive-or-fail result takes the view off the layout; the failure is
		// reported to the base adapter either way.
		if (isFirstReceiveOrFail) {
			final AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				adLayout.getHandler().post(new AdSageLayout.RemoveViewRunnable(adLayout, adView));
			}
		}
		onAdapterFailedToReceiveAd();
	}

	@Override
	public void onClickedAdCb(AdView adview) {
		final AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			Activity activity = adLayout.getActivityReference().get();
			if (activity != null) {
				if (!mIsBeClicked) {
					AdSageSize adSize = adLayout.getAdSageSize();
					AdSageLog.d("（米迪Miidi）广告被点击：在米迪Adapter中处理", "onClick");
					// The third argument is 1 for a full-screen layout and 0 otherwise; if the
					// layout or its activity is gone, the click is ignored without logging or
					// tracking.
					AdSageTrackManager.getInstance(activity).pushAdClickTrack(adLayout.getPublishId(), getToken(), adSize == AdSageSize.AdSageSize_FullScreen ? 1 : 0, getRation().type);
					mIsBeClicked = true;
				} else {
					AdSageLog.d("（米迪Miidi）广告被点击：在米迪Adapter中处理：去重，不发送track", "onClick");
				}
			}
		}
	};

}
