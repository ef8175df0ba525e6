/*
 * Exercises AdChinaAdapter through an AdsMogoLayout attached to a Robolectric activity, against
 * the AdChina SDK classes AdEngine, AdManager and AdView. A banner must become the layout's only
 * child and be removed when the layout's thread is cleared. Ad type 128 must put a full-screen
 * view over the activity content that leaves when clicked. A refused banner or a failed video must
 * mark the layout as failed. Static targeting and SDK listener state are reset after each test.
 */
package com.adsmogo.adapters;

import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoTargeting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdChinaAdapterTest {
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

	@After
	public void tearDown() {
		AdsMogoTargeting.setKeywords(null);
		AdManager.setContentTargeting(null);
		AdEngine.setAdListener(null);
		controller.destroy();
	}

	private AdsMogoLayout layout() {
		// The key adchina-space is what the full-screen test later reads back as the SDK's
		// full-screen adspace id.
		AdsMogoLayout layout = new AdsMogoLayout(controller.get(), "adchina-space", true);
		controller.get().addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Test
	public void bannerIsShownInTheLayoutAndRemovedWhenFinished() throws Exception {
		AdsMogoTargeting.setKeywords("漫画");
		AdsMogoLayout layout = layout();
		assertTrue(waitUntil(() -> layout.getChildCount() == 1, 5000));
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertFalse(layout.adFailed);
		// Keywords set through AdsMogoTargeting reach the SDK's content targeting.
		assertEquals("漫画", AdManager.contentTargeting);

		// Clearing the layout's thread takes the shown banner out of the layout.
		layout.clearThread();
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void fullScreenAdCoversTheActivityUntilClicked() throws Exception {
		AdsMogoLayout layout = layout();
		// Ad type 128 sends the request down the full-screen path instead of the banner path.
		layout.configCenter.setAdType(128);
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// the content holds the layout, then the full-screen ad over it
		assertTrue(waitUntil(() -> content.getChildCount() == 2, 5000));
		View full = content.getChildAt(1);
		assertEquals("adchina-space", AdManager.fullScreenAdspaceId);
		// In the full-screen path, no banner is added to the layout.
		assertEquals(0, layout.getChildCount());
		assertFalse(layout.adFailed);

		full.performClick();
		// Clicking the full-screen view takes it out of the activity content.
		assertNull(full.getParent());
	}

	@Test
	public void aBannerTheSdkRefusesIsReportedAsFailed() throws Exception {
		// no key: the SDK refuses the banner with an IllegalArgumentException
		AdsMogoLayout layout = new AdsMogoLayout(controller.get(), null, true);
		assertTrue(waitUntil(() -> layout.adFailed, 5000));
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void aFailedVideoInTheFullScreenPathIsReportedAsFailed() {
		AdsMogoLayout layout = layout();
		// With the layout's own thread cleared, the adapter built below is driven by hand.
		layout.clearThread();
		layout.configCenter.setAdType(128);
		AdChinaAdapter adapter = new AdChinaAdapter(layout, new Ration());
		// The layout is the core listener that the adapter reports its failure to.
		adapter.setAdsMogoCoreListener(layout);
		adapter.handle();
		// the SDK reports a failed video; the full-screen path has no banner
		adapter.onFailedToReceiveVideoAd();
		assertTrue(layout.adFailed);
	}
}
