/*
 * Tests how Iman360SupportService chooses an ad provider and builds and releases banners under
 * Robolectric, using the stub SDK views. The provider type and key are static fields that every
 * test reads or changes. tearDown therefore destroys each activity a test built, stops the service
 * and calls resetApp. One test lets the loading activity get the provider from the stub service.
 * The others set the fields or call getBannerADView directly.
 */
package com.quaviro.iman360Mini_649.service;

import static com.quaviro.iman360Mini_649.TestSupport.startComicService;
import static com.quaviro.iman360Mini_649.TestSupport.stopComicService;
import static com.quaviro.iman360Mini_649.TestSupport.resetApp;
import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import appfactory.cn.adplatform.AdSageLayout;

import cn.domob.android.ads.DomobAdView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adwo.adsdk.AdwoAdView;
import com.mobisage.android.MobiSageAdBanner;
import com.quaviro.iman360Mini_649.Iman360ComicbookBriefActivity;
import com.quaviro.iman360Mini_649.Iman360MiniActivity;
import com.quaviro.iman360Mini_649.R;
import com.tencent.mobwin.AdView;

import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Iman360SupportServiceTest {
	/**
	 * Activities built by a test. Any left null is skipped in tearDown, and the others go through
	 * pause, stop and destroy.
	 */
	private ActivityController<?> loading, screen, host;
	private java.lang.Process service;

	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> c : new ActivityController<?>[] {loading, screen, host}) {
			if (c != null) {
				c.pause().stop().destroy();
			}
		}
		stopComicService(service);
		resetApp();
	}

	/**
	 * A plain activity that gives banners a context. It is kept in host so that tearDown destroys
	 * it.
	 */
	private Activity host() {
		host = Robolectric.buildActivity(Activity.class).setup();
		return (Activity) host.get();
	}

	/**
	 * AdSageLayout has no getter for its scheduler, so the private field is read by reflection.
	 * Once it is shut down, the layout has been released.
	 */
	private static boolean isShutdown(AdSageLayout layout) {
		return ((ExecutorService) ReflectionHelpers.getField(layout, "scheduler")).isShutdown();
	}

	@Test
	public void serviceProviderDecidesNextScreensBannerAndItIsReleasedOnLeave() throws Exception {
		// --adprovider makes the stub service answer ads_domob as the provider type in place of
		// its data file's value.
		service = startComicService("--adprovider", "ads_domob");
		loading = Robolectric.buildActivity(Iman360MiniActivity.class).setup();
		final Activity a = (Activity) loading.get();
		// The loading works off the main thread. The test polls for up to 20000 ms until it starts
		// its next activity, by which time the provider fields are expected to be set.
		assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
		assertEquals(Iman360SupportService.AD_DOMOB, Iman360SupportService.releaseADProviderType);
		// the service gave no key: the manifest's key for that provider
		assertEquals("domob-iman360mini", Iman360SupportService.releaseADProviderAppkey);

		screen = Robolectric.buildActivity(Iman360ComicbookBriefActivity.class).setup();
		ViewGroup adLayout = ((Activity) screen.get()).findViewById(R.id.comicbook_brief_adview_layout);
		// The banner sits two levels down. The layout's first child is the container, and that
		// container's first child is the SDK view.
		assertTrue(((ViewGroup) adLayout.getChildAt(0)).getChildAt(0) instanceof DomobAdView);

		// the manifest's provider (AdSage) on the next screen is torn down when it is destroyed
		Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_MOBISAGE_MDT;
		// A null key makes the banner fall back to the manifest, which gives the publish id
		// "iman360mini649" checked below.
		Iman360SupportService.releaseADProviderAppkey = null;
		ActivityController<Iman360ComicbookBriefActivity> brief =
				Robolectric.buildActivity(Iman360ComicbookBriefActivity.class).setup();
		adLayout = brief.get().findViewById(R.id.comicbook_brief_adview_layout);
		AdSageLayout adSage = (AdSageLayout) ((ViewGroup) adLayout.getChildAt(0)).getChildAt(0);
		assertEquals("iman360mini649", adSage.getPublishId());
		assertFalse(isShutdown(adSage));
		brief.pause().stop().destroy();
		// The scheduler runs while the screen is shown and is shut down once the activity is
		// destroyed.
		assertTrue(isShutdown(adSage));
	}

	@Test
	public void eachProviderGivesItsBannerAndUnsupportedOnesNone() throws Exception {
		Activity a = host();
		// views and types are parallel arrays. The type at index i must give a container whose
		// only child is of exactly views[i]'s class; for example, AD_MOBWIN gives
		// com.tencent.mobwin.AdView.
		Class<?>[] views = {DomobAdView.class, AdView.class, AdwoAdView.class, AdsMogoLayout.class,
				MobiSageAdBanner.class, AdSageLayout.class};
		int[] types = {Iman360SupportService.AD_DOMOB, Iman360SupportService.AD_MOBWIN, Iman360SupportService.AD_ADWO,
				Iman360SupportService.AD_ADSMOGO, Iman360SupportService.AD_MOBISAGE, Iman360SupportService.AD_MOBISAGE_MDT};
		for (int i = 0; i < types.length; i++) {
			ViewGroup container = Iman360SupportService.getBannerADView(a, types[i], null);
			assertEquals(1, container.getChildCount());
			// getClass equality, not instanceof, so a subclass of the expected view would fail.
			assertEquals(views[i], container.getChildAt(0).getClass());
			Iman360SupportService.releaseADsViewResource(container);
		}
		// a key given wins over the manifest's
		ViewGroup container = Iman360SupportService.getBannerADView(a, Iman360SupportService.AD_MOBISAGE_MDT, "given");
		assertEquals("given", ((AdSageLayout) container.getChildAt(0)).getPublishId());
		Iman360SupportService.releaseADsViewResource(container);
		for (int type : new int[] {Iman360SupportService.AD_BAIDU, Iman360SupportService.AD_VPON,
				Iman360SupportService.AD_ADVIEW, Iman360SupportService.AD_UNKNOWN}) {
			// These four types give null even when a key is passed.
			assertNull(Iman360SupportService.getBannerADView(a, type, "key"));
		}
	}

	@Test
	public void adsMogoShowsAdChinaThroughItsAdapterUntilReleased() throws Exception {
		ViewGroup container = Iman360SupportService.getBannerADView(host(), Iman360SupportService.AD_ADSMOGO, null);
		AdsMogoLayout mogo = (AdsMogoLayout) container.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		View adChina = mogo.getChildAt(0);
		assertTrue(adChina instanceof com.adchina.android.ads.views.AdView);
		assertFalse(mogo.adFailed);
		Iman360SupportService.releaseADsViewResource(container);
		// An index of -1 means releasing the container also took the AdChina view out of the Mogo
		// layout.
		assertEquals(-1, mogo.indexOfChild(adChina));
	}

	@Test
	public void providerIdsParseIgnoringCaseAndLocalKeysComeFromManifest() {
		// "ADS_Mogo" in mixed case still parses to AD_ADSMOGO.
		assertTrue(Iman360SupportService.parseReleaseADProviderType("ADS_Mogo"));
		assertEquals(Iman360SupportService.AD_ADSMOGO, Iman360SupportService.releaseADProviderType);
		// null returns false and keeps the previous type.
		assertFalse(Iman360SupportService.parseReleaseADProviderType(null));
		assertEquals(Iman360SupportService.AD_ADSMOGO, Iman360SupportService.releaseADProviderType);
		// An unknown name also returns false but, unlike null, resets the type to AD_UNKNOWN.
		assertFalse(Iman360SupportService.parseReleaseADProviderType("ads_none"));
		assertEquals(Iman360SupportService.AD_UNKNOWN, Iman360SupportService.releaseADProviderType);

		Activity a = host();
		Iman360SupportService.parseLocalReleaseADProviderType(a);
		// Without an answer from the service, the manifest names AdSage (AD_MOBISAGE_MDT) as the
		// provider.
		assertEquals(Iman360SupportService.AD_MOBISAGE_MDT, Iman360SupportService.releaseADProviderType);
		assertEquals("mobwin-iman360mini", Iman360SupportService.parseLocalADProviderAppkey(a, Iman360SupportService.AD_MOBWIN));
		// AD_MOBISAGE has the same manifest key that the AdSage banner used as its publish id in
		// the first test.
		assertEquals("iman360mini649", Iman360SupportService.parseLocalADProviderAppkey(a, Iman360SupportService.AD_MOBISAGE));
		// A provider with no key in the manifest gives null.
		assertNull(Iman360SupportService.parseLocalADProviderAppkey(a, Iman360SupportService.AD_BAIDU));
	}
}
