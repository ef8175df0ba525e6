/*
 * Base for ad network adapters. A static factory picks a concrete subclass from the ration's
 * network type, builds it by reflection and starts its request. Instance methods turn the
 * subclass's SDK callbacks into tracking pushes, listener notifications and rotation steps on the
 * owning layout. The path runs handle → getAdapter → getNetworkAdapter → adpaterHandle → subclass
 * handle(). The subclass then reports through onAdapterReceiveAd, onAdapterFailedToReceiveAd or
 * their full-screen variants, or a timer from addRequestTimer fires adapterCancelHandle. The
 * shared flag isFirstReceiveOrFail makes the first outcome of a request end the round or roll
 * over, while later banner callbacks only track and notify. getLocalTotalNetwork separately lists
 * which network SDK classes can be loaded.
 */
package appfactory.cn.adapters;

import android.util.Log;
import android.view.ViewGroup;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.track.AdSageTrackManager;
import appfactory.cn.util.AdSageLog;
import appfactory.cn.util.AdSageUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdSageAdapter {
	/**
	 * View created by the subclass; it is posted to the layout on the first banner success and
	 * cleared by adapterWillDestroy.
	 */
	protected ViewGroup adView;
	protected AdSageRation ration;
	/**
	 * Held weakly so the adapter and its timer do not keep the layout alive; every use of get()
	 * here is checked for null before the layout is touched.
	 */
	protected final WeakReference<AdSageLayout> adLayoutReference;
	/**
	 * Never null or empty after construction; a missing token becomes the literal "(null)" and is
	 * sent as-is to tracking.
	 */
	protected String token = "(null)";
	protected int adSizeWidth = 0;
	protected int adSizeHeight = 0;
	/**
	 * True while the current request has produced neither a success nor a failure; adpaterHandle
	 * sets it and the first outcome clears it.
	 */
	boolean isFirstReceiveOrFail = true;
	/**
	 * Non-null only between addRequestTimer and removeRequestTimer.
	 */
	Timer requestAdTimer;
	private static ArrayList<Integer> arrNetworkType = null;

	public abstract boolean hasViewSize(AdSageSize adsageSize);

	public AdSageAdapter(AdSageLayout adLayout, AdSageRation inRation,
			String token) {
		adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		ration = inRation;
		// Example: null or "" gives "(null)", while "abc" is kept unchanged.
		this.token = (token == null || "".equals(token)) ? "(null)" : token;
	}

	// 处理适配器的处理
	public static AdSageAdapter handle(AdSageLayout adLayout,
			AdSageRation ration, String token) throws Exception {
		// getAdapter returns null for unknown types, absent SDK classes and every reflective
		// failure, so callers see the single exception below for all of these cases.
		AdSageAdapter adapter = getAdapter(adLayout, ration, token);
		if (adapter != null) {
			AdSageLog.d("adapter生成 ;@handle");
			// The request starts right after construction, so a new adapter always begins with the
			// first-outcome flag set.
			adapter.adpaterHandle();
		} else {
			throw new Exception("Invalid adapter");
		}
		return adapter;
	}

	protected void adpaterHandle() {
		// Reset before handle() so the next outcome is treated as the first one again, even on a
		// reused adapter.
		isFirstReceiveOrFail = true;
		AdSageLayout adLayout = adLayoutReference.get();
		// If the layout or its activity is already gone, nothing is requested and no roll-over is
		// scheduled.
		if (adLayout != null && adLayout.getActivityReference().get() != null) {
			try {
				handle();
			} catch (Exception e) {
				// A subclass that throws while starting its request is skipped by asking the
				// layout for a roll-over, without tracking or listener calls.
				adLayout.addRollOverTask();
			}
		}
	}

	protected abstract void handle() throws Exception;

	protected void addRequestTimer() {
		// Non-daemon timer; its task runs on the timer's own thread, so on a timeout
		// adapterCancelHandle and everything it calls run off the UI thread.
		requestAdTimer = new Timer(false);
		// Fires after 1000 * 10 = 10000 ms unless a first success or failure calls
		// removeRequestTimer before then.
		requestAdTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				AdSageAdapter.this.adapterCancelHandle();
			}
		}, 1000 * 10);
	}

	protected void adapterCancelHandle() {
		AdSageLog.w("广告请求超时或失败 @adapterCancelHandle");
		// Cleared first so a success arriving after the timeout takes the later-callback branch of
		// onAdapterReceiveAd and neither posts a view nor rotates.
		isFirstReceiveOrFail = false;
		// Cancelling here means a failure callback is not followed by a second cancel when the
		// timer fires.
		removeRequestTimer();
		trackOnFailedToReceiveAd();
		// cancelHandle lets the subclass stop its SDK request and adapterWillDestroy then releases
		// the view; only after both is the layout asked for a roll-over.
		cancelHandle();
		adapterWillDestroy();
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			AdSageLog.d("广告请求超时，准备申请补余，@adapterCancelHandle");
			adLayout.addRollOverTask();
		}
	}

	/**
	 * Empty by default; subclasses override it to stop their pending request.
	 */
	protected void cancelHandle() {
	}

	protected void removeRequestTimer() {
		if (requestAdTimer != null) {
			requestAdTimer.cancel();
			requestAdTimer = null;
		}
	}

	protected void onAdapterReceiveAd() {
		if (isFirstReceiveOrFail) {
			isFirstReceiveOrFail = false;
			AdSageLog.w("广告请求成功", "onAdapterReceiveAd");
			// Stops the timer so it cannot fire adapterCancelHandle for a request that already
			// succeeded.
			removeRequestTimer();
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				// Records both a request and an impression, then informs the listener.
				trackOnReceiveAd();
				notifyOnReceiveAd();
				// For Baidu the adapter view is not posted to the layout here. Every other
				// type hands adView to the layout's handler.
				if (ration.type == AdSageUtil.NETWORK_TYPE_BAIDU) {
				} else {
					adLayout.getHandler().post(
							new AdSageLayout.ViewAdRunnable(adLayout, adView));
				}
				AdSageLog
						.d("广告第一次接收成功,视为本轮切换结束，启动下一轮切换，@[onAdapterReceiveAd]");
				AdSageLog
						.i("@@@@@@@@@@@@@@@@@@@@@一次正式切换结束@@@@@@@@@@@@@@@@@@@");
				// The first success ends this rotation round; the view post above runs later on
				// the layout's handler, so nextRotate may run before the view is shown.
				adLayout.nextRotate();
			}

		} else {
			// Later successes, such as SDK refreshes, call setIsCanClick(true), track and notify,
			// but neither post adView nor rotate.
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				adLayout.setIsCanClick(true);
			}
			trackOnReceiveAd();
			notifyOnReceiveAd();
		}
	}

	protected void onAdapterFailedToReceiveAd() {
		// Only the first outcome cancels the request and rolls over; later failures are tracked as
		// requests without impressions.
		if (isFirstReceiveOrFail) {
			isFirstReceiveOrFail = false;
			// adapterCancelHandle clears the flag again, stops the timer, tracks the failure and
			// requests the roll-over.
			adapterCancelHandle();
		} else {
			trackOnFailedToReceiveAd();
		}
	}

	protected void onAdapterReceiveFullScreenAd() {
		if (isFirstReceiveOrFail) {
			// Unlike the banner path, the full-screen path posts no view, and it calls nextRotate
			// before tracking and notifying.
			isFirstReceiveOrFail = false;
			removeRequestTimer();
			AdSageLayout adSageLayout = adLayoutReference.get();
			if (adSageLayout != null) {
				adSageLayout.nextRotate();
			}
			trackOnReceiveAd();
			notifyOnReceiveFullScreenAd();
			AdSageLog.d("全屏广告接收成功,视为本轮切换结束，启动下一轮切换，@[onAdapterReceiveAd]");
			AdSageLog
					.i("@@@@@@@@@@@@@@@@@@@@@一次正式切换结束@@@@@@@@@@@@@@@@@@@");
		} else {
			trackOnReceiveAd();
			notifyOnReceiveFullScreenAd();
		}
	}

	protected void onAdapterFailedToReceiveFullScreenAd() {
		// Runs whatever the flag's state, so a full-screen failure arriving after a success still
		// cancels, destroys the view and rolls over.
		adapterCancelHandle();
	}

	public void trackOnReceiveAd() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			// Size code sent to tracking: 1 for full screen, 0 for every other size.
			int adSizeType = 0;
			if (adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen) {
				adSizeType = 1;
			} else {
				adSizeType = 0;
			}
			// Each success pushes a request and an impression; trackOnFailedToReceiveAd pushes
			// only the request.
			AdSageTrackManager.getInstance(
					adLayout.getActivityReference().get())
					.pushAdRequestTrack(adLayout.getPublishId(), token,
							adSizeType, ration.type);
			AdSageTrackManager.getInstance(
					adLayout.getActivityReference().get())
					.pushAdImpressionTrack(adLayout.getPublishId(), token,
							adSizeType, ration.type);
		}
	}

	protected void trackOnFailedToReceiveAd() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null) {
			int adSizeType = 0;
			if (adLayout.getAdSageSize() == AdSageSize.AdSageSize_FullScreen) {
				adSizeType = 1;
			} else {
				adSizeType = 0;
			}
			AdSageTrackManager.getInstance(
					adLayout.getActivityReference().get())
					.pushAdRequestTrack(adLayout.getPublishId(), token,
							adSizeType, ration.type);
		}
	}

	protected void notifyOnReceiveAd() {
		AdSageLayout adLayout = adLayoutReference.get();
		// The listener is optional; with no layout or no listener the event is dropped, and the
		// notify methods below follow the same rule.
		if (adLayout != null && adLayout.getAdListener() != null) {
			AdSageLog.d("[notifyOnReceiveAd]获取广告成功，通知listener");
			adLayout.getAdListener().onReceiveAd();
		}
	}

	protected void notifyOnReceiveFullScreenAd() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null && adLayout.getAdListener() != null) {
			AdSageLog.d("获取全屏广告成功，通知listener @[notifyOnReceiveFullScreenAd]");
			adLayout.getAdListener().onReceiveFullScreenAd();
		}
	}

	protected void notifyOnPresentScreen() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null && adLayout.getAdListener() != null) {
			AdSageLog.d("点击广告后弹出新activity，通知listener @[notifyOnPresentScreen]");
			adLayout.getAdListener().onPresentScreen();
		}
	}

	protected void notifyOnDismissScreen() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null && adLayout.getAdListener() != null) {
			AdSageLog.d("点击广告弹出的新activity已收起，通知listener @[notifyOnDismissScreen]");
			adLayout.getAdListener().onDismissScreen();
		}
	}

	public void notifyOnCloseFullAd() {
		AdSageLayout adLayout = adLayoutReference.get();
		if (adLayout != null && adLayout.getAdListener() != null) {
			AdSageLog.d("关闭全屏广告，通知listener @[notifyOnCloseFullAd]");
			adLayout.getAdListener().onCloseFullAd();
		}
	}

	/**
	 * Both sizes stay 0 unless a subclass assigns them.
	 */
	public int getAdSizeWidth() {
		return adSizeWidth;
	}

	public int getAdSizeHeight() {
		return adSizeHeight;
	}

	public static AdSageAdapter getAdapter(AdSageLayout adLayout,
			AdSageRation ration, String token) {
		AdSageAdapter adapter;
		try {
			// Each case checks that the network's SDK class is present before loading the matching
			// adapter. A missing SDK surfaces from Class.forName as ClassNotFoundException, which
			// is caught below and ends in null.
			switch (ration.type) {
			case AdSageUtil.NETWORK_TYPE_MOBISAGE:
				if (Class.forName("com.mobisage.android.MobiSageAdBanner") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterMobiSage",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_ADMOB:
				if (Class.forName("com.google.ads.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterAdMob",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_DOMOB:
				if (Class.forName("cn.domob.android.ads.DomobAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterDomob",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_ADWO:
				if (Class.forName("com.adwo.adsdk.AdwoAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterAdwo",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_SMARTMAD:
				if (Class.forName("com.madhouse.android.ads.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterSmartMad",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_VPON:
				if (Class.forName("com.vpon.adon.android.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterVpon",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_ADCHINA:
				if (Class.forName("com.adchina.android.ads.views.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterAdChina",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_INMOBI:
				if (Class.forName("com.inmobi.androidsdk.IMAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterInMobi",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_MOBPLATE:
				if (Class.forName("com.suizong.mobplate.ads.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterMobPlate",
							adLayout, ration, token);
				} else {

					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_MOBWIN:
				if (Class.forName("com.tencent.mobwin.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterMobWin",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_YOUMI:
				if (Class.forName("net.youmi.android.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterYoumi",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_WIAD:
				if (Class.forName("com.wiyun.ad.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterWiAd",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_BAIDU:
				if (Class.forName("com.baidu.mobads.AdService") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterBaidu",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_CASEE:
				if (Class.forName("cn.casee.adsdk.CaseeAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterCasee",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_MILLENNIALMEDIA:
				if (Class.forName("com.millennialmedia.android.MMAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterMillennialMedia",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_WOOBOO:
				if (Class.forName("com.wooboo.adlib_android.WoobooAdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterWooboo",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_ADMARKET:
				if (Class.forName("com.fractalist.sdk.ad.view.FtadBannerView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterAdMarket",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_WQMOBILE:
				if (Class.forName("com.wqmobile.sdk.widget.ADView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterWQMobile",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			case AdSageUtil.NETWORK_TYPE_MIIDI:
				if (Class.forName("net.miidi.ad.banner.AdView") != null) {
					adapter = getNetworkAdapter(
							"appfactory.cn.adapters.AdSageAdapterMiidi",
							adLayout, ration, token);
				} else {
					adapter = unknownAdNetwork(adLayout, ration);
				}
				break;
			// Types without a case here yield null, which handle turns into an exception.
			default:
				adapter = unknownAdNetwork(adLayout, ration);
				break;
			}
		} catch (ClassNotFoundException e) {
			adapter = unknownAdNetwork(adLayout, ration);
		} catch (VerifyError e) {
			adapter = unknownAdNetwork(adLayout, ration);
		}
		return adapter;
	}

	private static AdSageAdapter getNetworkAdapter(String networkAdapter,
			AdSageLayout adLayout, AdSageRation ration, String token) {
		// Stays null when any reflective step fails; the exceptions are swallowed, so handle()
		// reports each of them as Invalid adapter.
		AdSageAdapter adAdapter = null;
		try {
			// The unchecked cast is not checked at runtime. A class not extending AdSageAdapter
			// only fails when the new instance is assigned to adAdapter.
			Class<? extends AdSageAdapter> adapterClass = (Class<? extends AdSageAdapter>) Class
					.forName(networkAdapter);
			// Requires a public constructor taking exactly (AdSageLayout, AdSageRation, String); a
			// subclass without one is never created.
			Constructor<? extends AdSageAdapter> constructor = adapterClass
					.getConstructor(new Class[] { AdSageLayout.class,
							AdSageRation.class, String.class });
			// Exceptions thrown by the subclass constructor arrive wrapped in
			// InvocationTargetException and also leave the result null.
			adAdapter = constructor
					.newInstance(new Object[] { adLayout, ration, token });
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
		return adAdapter;
	}

	private static AdSageAdapter unknownAdNetwork(AdSageLayout adLayout,
			AdSageRation ration) {
		// Logs the type and returns null; getAdapter relies on this null for every unsupported
		// case.
		AdSageLog.i("Unsupported ration type: " + ration.type
				+ "@[unknownAdNetwork]");
		return null;
	}

	public static List<AdSageRation> getLocalTotalNetwork() {
		// The result order follows the probes below, not the numeric type values, and each ration
		// carries only its type field.
		List<AdSageRation> result = new ArrayList();

		AdSageRation ration;
		try {
			if (Class.forName("com.mobisage.android.MobiSageAdBanner") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_MOBISAGE;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("com.google.ads.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_ADMOB;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		// Only this probe and the next one catch initializer and linkage errors; in the other
		// probes such an error propagates out of getLocalTotalNetwork.
		try {
			if (Class.forName("cn.domob.android.ads.DomobAdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_DOMOB;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		} catch (ExceptionInInitializerError e) {
			Log.e("cn.domob.android.ads.DomobAdView", "DomobAdView初始化失败");
		} catch (LinkageError e) {
			Log.e("cn.domob.android.ads.DomobAdView", "DomobAdView初始化失败");
		}

		try {
			// This probe checks a different class than getAdapter checks for the same type, so
			// presence here depends on that class alone.
			if (Class.forName("com.adwo.adsdk.AdwoAdBrowserActivity") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_ADWO;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		} catch (ExceptionInInitializerError e) {
			Log.e("com.adwo.adsdk.AdwoAdView", "AdwoAdView初始化失败");
		} catch (LinkageError e) {
			Log.e("com.adwo.adsdk.AdwoAdView", "AdwoAdView初始化失败");
		}
		try {
			if (Class.forName("com.adchina.android.ads.views.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_ADCHINA;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("com.madhouse.android.ads.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_SMARTMAD;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.vpon.adon.android.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_VPON;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("com.inmobi.androidsdk.IMAdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_INMOBI;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.suizong.mobplate.ads.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_MOBPLATE;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.tencent.mobwin.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_MOBWIN;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("net.youmi.android.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_YOUMI;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.wiyun.ad.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_WIAD;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.baidu.mobads.AdService") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_BAIDU;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("cn.casee.adsdk.CaseeAdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_CASEE;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.millennialmedia.android.MMAdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_MILLENNIALMEDIA;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.wooboo.adlib_android.WoobooAdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_WOOBOO;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("com.fractalist.sdk.ad.view.FtadBannerView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_ADMARKET;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}

		try {
			if (Class.forName("net.miidi.ad.banner.AdView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_MIIDI;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		try {
			if (Class.forName("com.wqmobile.sdk.widget.ADView") != null) {
				ration = new AdSageRation();
				ration.type = AdSageUtil.NETWORK_TYPE_WQMOBILE;
				result.add(ration);
			}
		} catch (ClassNotFoundException e) {
		}
		// An empty list means none of the probed SDK classes could be loaded.
		return result;
	}

	public final void adapterWillDestroy() {
		AdSageLog.i("准备销毁Adapter @adapterWillDestroy");
		// Guarded by adView so willDestroy runs at most once per view; clearing adView makes
		// repeated calls no-ops.
		if (adView != null) {
			willDestroy();
			adView = null;
		}
	}

	/**
	 * Subclasses release the resources tied to adView here; it is called only while adView is
	 * non-null.
	 */
	protected abstract void willDestroy();

	/**
	 * Nothing assigns arrNetworkType, so this always returns null.
	 */
	public static ArrayList<Integer> getArrNetworkType() {
		return arrNetworkType;
	}

	public AdSageRation getRation() {
		return ration;
	}

	public String getToken() {
		return token;
	}

}
