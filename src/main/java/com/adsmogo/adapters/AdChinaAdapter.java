/*
 * Adapts the AdChina SDK to the AdsMogo mediation layout. handle configures the SDK's static
 * AdManager settings from targeting values and device data. It then either starts a full-screen ad
 * when the layout's ad type is 128, or adds a centred banner AdView and starts it. The SDK reports
 * back through the AdListener callbacks, which clear the engine listener and forward one outcome
 * to adsMogoCoreListener through sendResult. finish removes the banner and drops the core
 * listener, so callbacks that arrive late report nothing.
 */
package com.adsmogo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoTargeting;
import com.adsmogo.util.AdsMogoUtil;
import com.quaviro.iman360Mini_649.R;

public class AdChinaAdapter extends AdsMogoAdapter implements AdListener {

	/**
	 * Set by handle; the callbacks dereference it, so they rely on handle having got past its null
	 * checks.
	 */
	private Activity activity;

	private AdView adView;

	/**
	 * Guards onRefreshAd: handle sets it to true just before starting the banner, and the first
	 * refresh clears it.
	 */
	private boolean firstRefresh = true;

	public AdChinaAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}

	@Override
	public void handle() {
		// If the layout or its activity is gone, handle returns without starting a request and
		// without reporting any result.
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout == null) {
			return;
		}
		activity = adMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}

		// These AdManager setters are called on the class, so they configure the SDK as a whole
		// rather than this adapter instance.
		AdManager.setDebugMode(false);
		AdManager.setLogMode(false);
		AdManager.setRefershinterval(-1);

		// Each targeting value is forwarded only when non-empty; TextUtils.isEmpty treats null and
		// the empty string alike.
		String appName = AdsMogoTargeting.getAppName();
		if (!TextUtils.isEmpty(appName)) {
			AdManager.setAppName(appName);
		}
		String keywords = AdsMogoTargeting.getKeywords();
		if (!TextUtils.isEmpty(keywords)) {
			AdManager.setContentTargeting(keywords);
		}
		String birthDay = AdsMogoTargeting.getBirthday();
		if (!TextUtils.isEmpty(birthDay)) {
			AdManager.setBirthday(birthDay);
		}
		String postalCode = AdsMogoTargeting.getPostalCode();
		if (!TextUtils.isEmpty(postalCode)) {
			AdManager.setPostalCode(postalCode);
		}
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		if (!TextUtils.isEmpty(number)) {
			AdManager.setTelephoneNumber(number);
		}
		try {
			// Resolution is sent as width x height in pixels, e.g. a 480 by 800 display gives
			// 480x800.
			Display display = activity.getWindowManager().getDefaultDisplay();
			String resolution = display.getWidth() + "x" + display.getHeight();
			AdManager.setResolution(resolution);
			// ad type 128 is the full screen ad
			if (adMogoLayout.configCenter.getAdType() == 128) {
				AdEngine.initAdEngine(activity);
				AdManager.setLoadingImg(R.drawable.comic_book_chapter_item_bg);
				AdEngine.setAdListener(this);
				AdManager.setFullScreenTimerTextColor(Color.WHITE);
				AdManager.setShowFullScreenTimer(true);
				AdManager.setFullScreenAdspaceId(getRation().key);
				AdEngine.getAdEngine().startFullScreenAd();

			} else {
				AdEngine.setAdListener(this);
				adView = new AdView(activity, getRation().key, true, false);
				RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adMogoLayout.addView(adView, adViewLayoutParams);
				// Reset before start so that the first onRefreshAd of this request is reported.
				firstRefresh = true;
				adView.start();
			}
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is handled here; it reports a failed request, with no
			// view.
			sendResult(false, null);
			return;
		}
	}

	@Override
	public boolean OnRecvSms(AdView adView, String message) {
		return false;
	}

	@Override
	public void onFailedToPlayVideoAd() {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToPlayVideoAd");
	}

	@Override
	public void onReceiveAd(AdView adView) {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina BannerAd success");
		// The engine listener is cleared first so that later SDK events do not report a second
		// result for this request.
		AdEngine.getAdEngine().setAdListener(null);
		if (!activity.isFinishing()) {
			sendResult(true, adView);
		}
	}

	@Override
	public void onFailedToReceiveAd(AdView adView) {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveAd");
		AdEngine.getAdEngine().setAdListener(null);
		// There is no isFinishing check here; sendResult repeats that check before reporting.
		sendResult(false, adView);
		adView.destroyDrawingCache();
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveVideoAd");
		AdEngine.getAdEngine().setAdListener(null);
		if (!activity.isFinishing()) {
			AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
			if (adMogoLayout == null) {
				return;
			}
			sendResult(false, adView);
			if (adView != null) {
				adView.destroyDrawingCache();
			}
			adView = null;
		}
	}

	@Override
	public void onFailedToRefreshAd(AdView adView) {
	}

	@Override
	public void onPlayVideoAd() {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina PlayVideoAd success");
	}

	@Override
	public void onRefreshAd(AdView adView) {
		// only the first refresh is reported
		if (firstRefresh) {
			Log.d(AdsMogoUtil.ADMOGO, "AdChina onRefreshAd");
			firstRefresh = false;
			AdEngine.getAdEngine().setAdListener(null);
			if (!activity.isFinishing()) {
				sendResult(true, adView);
			}
		}
	}

	@Override
	public void finish() {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		adMogoLayout.removeView(adView);
		Log.d(AdsMogoUtil.ADMOGO, "AdChina Finished");
		if (adView != null) {
			adView = null;
		}
		// With the core listener cleared, any later sendResult call reports nothing.
		adsMogoCoreListener = null;
	}

	@Override
	public void onDisplayFullScreenAd() {

	}

	@Override
	public void onEndFullScreenLandpage() {

	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina onFailedToReceiveFullScreenAd");
		AdEngine.getAdEngine().setAdListener(null);
		if (!activity.isFinishing()) {
			sendResult(false, null);
		}
	}

	@Override
	public void onReceiveFullScreenAd() {
		Log.d(AdsMogoUtil.ADMOGO, "AdChina FullScreenAd success");
		AdEngine.setAdListener(null);
		if (!activity.isFinishing()) {
			AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
			if (adMogoLayout == null) {
				return;
			}
			// The full-screen ad is shown as soon as it arrives, and success is then reported with
			// no view.
			AdEngine.getAdEngine().showFullScreenAd(null);
			sendResult(true, null);
		}
	}

	@Override
	public void onReceiveVideoAd() {

	}

	@Override
	public void onStartFullScreenLandPage() {

	}

	@Override
	public Ration click() {
		return getRation();
	}

	/**
	 * Rechecks the layout, its activity and the core listener on every call, because SDK callbacks
	 * can arrive after the activity finishes or after finish. If any of them is missing, the
	 * result is dropped. Success passes the view together with the fixed value 21.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout != null) {
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity != null && !activity.isFinishing()
					&& adsMogoCoreListener != null) {
				if (!isSucceed) {
					adsMogoCoreListener.requestAdFail(adView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adView, 21);
				}
			}
		}
	}
}
