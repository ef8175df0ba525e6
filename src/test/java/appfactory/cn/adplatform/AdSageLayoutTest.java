/*
 * Tests the rounds an AdSageLayout runs to fetch and show ads, using a saved config written by
 * each test and a Recorder that counts listener calls. setUp builds a fresh activity. Each test
 * makes one layout through the helper, shows it and waits on the recorder's counts. tearDown
 * destroys the layout, deletes the saved config and destroys the activity.
 */
package appfactory.cn.adplatform;

import static appfactory.cn.AdSageTestSupport.config;
import static appfactory.cn.AdSageTestSupport.find;
import static appfactory.cn.AdSageTestSupport.ration;
import static appfactory.cn.AdSageTestSupport.show;
import static appfactory.cn.AdSageTestSupport.writeConfig;
import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import appfactory.cn.AdSageTestSupport;
import appfactory.cn.AdSageTestSupport.Recorder;

import cn.domob.android.ads.DomobAdView;

import com.mobisage.android.MobiSageAdPoster;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSageLayoutTest {
	private ActivityController<Activity> controller;
	/**
	 * The layout is kept in a field so that tearDown can destroy it and stop its rounds.
	 */
	private AdSageLayout layout;
	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Activity.class).setup();
	}

	@After
	public void tearDown() {
		if (layout != null) {
			layout.destroy();
		}
		AdSageTestSupport.savedConfig(controller.get()).delete();
		controller.destroy();
	}

	private AdSageLayout layout(AdSageSize size) {
		layout = new AdSageLayout(controller.get(), "tc-pub", size);
		layout.setAdListener(recorder);
		return layout;
	}

	@Test
	public void rotatesTheSavedConfigsNetworkUntilPausedAndStopsAfterDestroy() throws Exception {
		// transition 5 is the fade-in
		writeConfig(controller.get(), config(1, 5, ration(2, 100, 1, "domob-key", 1), ""));
		show(controller, layout(AdSageSize.AdSageSize_Auto));

		assertTrue(waitUntil(() -> recorder.received == 1, 5000));
		View first = find(layout, DomobAdView.class);
		assertNotNull(first);
		// The fade-in transition appears as the first animation set on the new view.
		assertTrue(shadowOf(first).getAnimations().get(0) instanceof AlphaAnimation);

		// the next round after one cycle replaces the view
		assertTrue(waitUntil(() -> recorder.received == 2, 5000));
		assertNotSame(first, find(layout, DomobAdView.class));
		// A single child after the second round shows that the old view was replaced rather than
		// joined by the new one.
		assertEquals(1, layout.getChildCount());

		// the round due after one cycle finds the layout paused
		layout.pauseAd();
		int paused = recorder.received;
		// The 1300 ms wait covers the round due after one cycle, and the count must not move while
		// the layout is paused.
		waitUntil(() -> false, 1300);
		assertEquals(paused, recorder.received);
		layout.resumeAd();
		assertTrue(waitUntil(() -> recorder.received == paused + 1, 5000));

		// once destroyed, resuming starts nothing
		layout.pauseAd();
		waitUntil(() -> false, 1300);
		layout.destroy();
		// resumeAd after destroy must start nothing, so the count stays at paused + 1 through the
		// wait.
		layout.resumeAd();
		waitUntil(() -> false, 1300);
		assertEquals(paused + 1, recorder.received);
	}

	@Test
	public void resumingTwiceStartsOneRound() throws Exception {
		writeConfig(controller.get(), config(600, 5, ration(2, 100, 1, "domob", 1), ""));
		layout(AdSageSize.AdSageSize_Auto).pauseAd();
		// shown while paused: the rounds that showing starts give up
		show(controller, layout);
		waitUntil(() -> false, 300);
		// the pool's five threads are busy, as with slow requests, while the screen resumes and its
		// window regains focus
		Field field = AdSageLayout.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		// One latch holds all five blocking tasks. Counting it down frees the pool only after both
		// resumeAd and the focus change have asked for a round.
		CountDownLatch busy = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) {
			((ScheduledExecutorService) field.get(layout)).execute(() -> {
				try { busy.await(); } catch (InterruptedException e) { }
			});
		}
		layout.resumeAd();
		layout.onWindowFocusChanged(true);
		busy.countDown();
		assertTrue(waitUntil(() -> recorder.received >= 1, 5000));
		waitUntil(() -> false, 1000);
		// After one more second, a count of exactly 1 shows that the two requests led to a single
		// round.
		assertEquals(1, recorder.received);
	}

	@Test
	public void destroyDropsTheRoundWaitingOutItsCycle() throws Exception {
		writeConfig(controller.get(), config(1, 5, ration(2, 100, 1, "domob", 1), ""));
		show(controller, layout(AdSageSize.AdSageSize_Auto));
		assertTrue(waitUntil(() -> recorder.received == 1, 5000));
		// destroy comes while the next round waits out its cycle of 1. The 1800 ms wait passes
		// that point, and no second receive may follow.
		layout.destroy();
		waitUntil(() -> false, 1800);
		assertEquals(1, recorder.received);
	}

	@Test
	public void picksByWeightThenRollsOverByPriorityUntilAllFailed() throws Exception {
		// AdMob alone has weight; Domob heads the priority order, MobPlate ends it
		writeConfig(controller.get(), config(600, 5, ration(8, 0, 3, "mobplate", 1) + ","
				+ ration(1, 100, 2, "admob", 1) + "," + ration(2, 0, 1, "domob", 1), ""));
		// Type 1 alone has weight, so the first round picks it. The weight-0 rations are reached
		// only by rollover, priority 1 first and then priority 3.
		show(controller, layout(AdSageSize.AdSageSize_Auto));
		assertTrue(waitUntil(() -> recorder.received == 1, 5000));
		assertNotNull(find(layout, com.google.ads.AdView.class));

		// a network that fails asks the layout for a rollover
		layout.addRollOverTask();
		assertTrue(waitUntil(() -> recorder.received == 2, 5000));
		assertNotNull(find(layout, DomobAdView.class));
		// Each further rollover shows the next untried ration in priority order.
		layout.addRollOverTask();
		assertTrue(waitUntil(() -> recorder.received == 3, 5000));
		assertNotNull(find(layout, com.suizong.mobplate.ads.AdView.class));
		layout.addRollOverTask();
		// With all three rations tried, the last rollover reports one failure and received stays
		// at 3.
		assertTrue(waitUntil(() -> recorder.failed == 1, 5000));
		assertEquals(3, recorder.received);
	}

	@Test
	public void fullScreenAdHasACloseButtonThatRemovesItAndTellsTheListener() throws Exception {
		// Domob has no full-screen ad, so MobiSage's poster is shown
		writeConfig(controller.get(), config(600, 5, "", ration(2, 100, 1, "domob", 1) + ","
				+ ration(0, 100, 2, "mobisage-full", 1)));
		// The full-screen list has type 2 at priority 1 and type 0 at priority 2, and the shown
		// poster must come from type 0.
		show(controller, layout(AdSageSize.AdSageSize_FullScreen));
		assertTrue(waitUntil(() -> recorder.receivedFull == 1, 5000));
		assertNotNull(find(layout, MobiSageAdPoster.class));
		ImageButton close = find(layout, ImageButton.class);
		// The cast requires the close button's background to be a BitmapDrawable with a loaded
		// bitmap.
		assertNotNull(((BitmapDrawable) close.getBackground()).getBitmap());

		close.performClick();
		// Clicking close empties the layout and counts one close. received stays 0 because
		// full-screen receives count in receivedFull.
		assertEquals(0, layout.getChildCount());
		assertEquals(1, recorder.closed);
		assertEquals(0, recorder.received);
	}
}
