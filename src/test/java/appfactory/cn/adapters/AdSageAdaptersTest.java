/*
 * Runs every row of the network table through its own AdSageLayout, all in one activity that setup
 * has already created and resumed. Each pass saves a config whose only ration is that row's type,
 * with weight 100 and status 1, placed in the banner list or, for the full-screen size, in the
 * full-screen list. It then shows the layout, waits for the listener's receive count to reach 1
 * and looks among the shown views for the row's expected class. A full-screen row must also close
 * when that view is clicked.
 */
package appfactory.cn.adapters;

import static appfactory.cn.AdSageTestSupport.config;
import static appfactory.cn.AdSageTestSupport.find;
import static appfactory.cn.AdSageTestSupport.ration;
import static appfactory.cn.AdSageTestSupport.show;
import static appfactory.cn.AdSageTestSupport.writeConfig;
import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import appfactory.cn.AdSageTestSupport;
import appfactory.cn.AdSageTestSupport.Recorder;
import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSageAdaptersTest {
	/**
	 * JUnit makes a new instance for each test method, so this initializer builds a fresh activity
	 * for every test.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

	@After
	public void tearDown() {
		// Deleting the saved config keeps a later layout from starting with this test's config.
		AdSageTestSupport.savedConfig(controller.get()).delete();
		controller.destroy();
	}

	/** Each network type, the layout size asked for, and the view its SDK stand-in shows. */
	private static final Object[][] NETWORKS = {
			{ 0, AdSageSize.AdSageSize_Auto, com.mobisage.android.MobiSageAdBanner.class },
			{ 1, AdSageSize.AdSageSize_320X50, com.google.ads.AdView.class },
			{ 2, AdSageSize.AdSageSize_Auto, cn.domob.android.ads.DomobAdView.class },
			{ 3, AdSageSize.AdSageSize_Auto, com.adwo.adsdk.AdwoAdView.class },
			{ 4, AdSageSize.AdSageSize_Auto, com.madhouse.android.ads.AdView.class },
			{ 5, AdSageSize.AdSageSize_Auto, com.vpon.adon.android.AdView.class },
			{ 6, AdSageSize.AdSageSize_Auto, com.adchina.android.ads.views.AdView.class },
			{ 6, AdSageSize.AdSageSize_FullScreen, standin.PlaceholderAdView.class },
			{ 7, AdSageSize.AdSageSize_Auto, com.inmobi.androidsdk.IMAdView.class },
			{ 8, AdSageSize.AdSageSize_Auto, com.suizong.mobplate.ads.AdView.class },
			{ 9, AdSageSize.AdSageSize_Auto, com.tencent.mobwin.AdView.class },
			{ 10, AdSageSize.AdSageSize_Auto, net.youmi.android.AdView.class },
			{ 11, AdSageSize.AdSageSize_Auto, com.wiyun.ad.AdView.class },
			{ 13, AdSageSize.AdSageSize_Auto, com.baidu.mobads.AdView.class },
			{ 14, AdSageSize.AdSageSize_Auto, cn.casee.adsdk.CaseeAdView.class },
			{ 15, AdSageSize.AdSageSize_Auto, com.millennialmedia.android.MMAdView.class },
			{ 18, AdSageSize.AdSageSize_Auto, com.wooboo.adlib_android.WoobooAdView.class },
			{ 19, AdSageSize.AdSageSize_Auto, com.fractalist.sdk.ad.view.FtadBannerView.class },
			{ 24, AdSageSize.AdSageSize_Auto, com.wqmobile.sdk.widget.ADView.class },
			{ 25, AdSageSize.AdSageSize_Auto, net.miidi.ad.banner.AdView.class },
	};

	@SuppressWarnings("unchecked")
	@Test
	public void eachNetworkGetsItsAdFromItsSdkAndShowsIt() throws Exception {
		// Rows run in table order in the same activity. Type 6 appears twice, once per size, so
		// the same network is checked both as a banner and as a full-screen ad.
		for (Object[] network : NETWORKS) {
			int type = (Integer) network[0];
			boolean full = network[1] == AdSageSize.AdSageSize_FullScreen;
			// Keys differ by type. For example, type 6 gives "key6|,|secret6".
			String rations = ration(type, 100, 1, "key" + type + "|,|secret" + type, 1);
			// The long cycle of 600 is there so that only one round is expected during the wait.
			// The ration goes into one list and the other list stays empty.
			writeConfig(controller.get(), config(600, 5, full ? "" : rations, full ? rations : ""));
			Recorder recorder = new Recorder();
			AdSageLayout layout = new AdSageLayout(controller.get(), "tc-pub", (AdSageSize) network[1]);
			layout.setAdListener(recorder);
			show(controller, layout);

			String name = "type " + type + " " + network[1];
			// The count must equal exactly 1. Banners count in received and full-screen ads in
			// receivedFull.
			assertTrue(name, waitUntil(() -> (full ? recorder.receivedFull : recorder.received) == 1, 5000));
			// a full-screen ad covers the activity and closes on a click; a banner is in the layout
			View root = full ? controller.get().getWindow().getDecorView() : layout;
			// find matches only a shown view, so a view that was added but is hidden also fails
			// here.
			View ad = find(root, (Class<? extends View>) network[2]);
			assertNotNull(name, ad);
			if (full) {
				// Clicking the full-screen view itself must close it and raise closed to 1.
				ad.performClick();
				assertEquals(name, 1, recorder.closed);
			}

			// Each layout is destroyed and detached before the next row, so its views cannot be
			// matched when the next row searches the decor view.
			layout.destroy();
			((ViewGroup) layout.getParent()).removeView(layout);
		}
	}
}
