/*
 * Tests AdSageTrackManager, which keeps each tracking request as a file in the adsage_track folder
 * of the package data dir and sends the cached ones when a new manager starts. The first test
 * shows a real layout and taps it, then checks which tracks get cached. The other two fill the
 * cache by hand, replace the singleton through reflection and count the requests a local HTTP
 * server receives. tearDown deletes the cached tracks that contain tc-track, plus the saved
 * config.
 */
package appfactory.cn.track;

import static appfactory.cn.AdSageTestSupport.config;
import static appfactory.cn.AdSageTestSupport.ration;
import static appfactory.cn.AdSageTestSupport.show;
import static appfactory.cn.AdSageTestSupport.writeConfig;
import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import appfactory.cn.AdSageTestSupport;
import appfactory.cn.AdSageTestSupport.Recorder;
import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageSize;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageFileUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSageTrackManagerTest {
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	private AdSageLayout layout;

	@After
	public void tearDown() {
		// Only the first test creates a layout, so in the other tests it stays null.
		if (layout != null) {
			layout.destroy();
		}
		// The path is taken as everything before the first space in the "path content" entry,
		// which relies on the path itself having no space.
		for (String track : cachedTracks("tc-track")) {
			new File(track.substring(0, track.indexOf(' '))).delete();
		}
		AdSageTestSupport.savedConfig(controller.get()).delete();
		controller.destroy();
	}

	/** "path content" of each cached track whose content holds the text. */
	private List<String> cachedTracks(String text) {
		List<String> found = new ArrayList<String>();
		// listFiles gives null when the folder does not exist yet, and that is treated as no
		// tracks at all.
		File[] files = new File(AdSageAppInfoUtil.getPackageDataDir(), "adsage_track").listFiles();
		for (File file : files == null ? new File[0] : files) {
			String content = AdSageFileUtil.readStringFromFile(file);
			if (content != null && content.contains(text)) {
				found.add(file.getPath() + " " + content);
			}
		}
		return found;
	}

	private void touch(int action) {
		long now = SystemClock.uptimeMillis();
		// Builds a single touch at (10,10) with down time and event time both set to now and no
		// meta state.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void shownAdQueuesRequestImpressionAndOneClickTrackCachedOnDisk() throws Exception {
		// A single type 2 ration is the only network on offer, which is why every track below
		// carries net=2.
		writeConfig(controller.get(), config(600, 5, ration(2, 100, 1, "domob", 1), ""));
		layout = new AdSageLayout(controller.get(), "tc-track-pub", AdSageSize.AdSageSize_Auto);
		Recorder recorder = new Recorder();
		layout.setAdListener(recorder);
		show(controller, layout);
		// The test waits for the listener to record one received ad before tapping, so the taps
		// land on an ad that is already shown.
		assertTrue(waitUntil(() -> recorder.received == 1, 5000));

		// two taps on the ad: only the first counts as a click
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		// Three tracks for this publisher: request, impression and one click.
		assertTrue(waitUntil(() -> cachedTracks("pid=tc-track-pub").size() == 3, 5000));
		// the track host fails here, so every track stays cached for a later start
		for (int event = 0; event < 3; event++) {
			// Each event number from 0 to 2 must appear exactly once, with the token set to the
			// URL-encoded text "(null)".
			assertEquals(1, cachedTracks("event=" + event + "&token=%28null%29&pid=tc-track-pub&net=2&").size());
		}
	}

	@Test
	public void cachedTracksAreSentAtStartAndAFailedOneIsRetriedThreeTimes() throws Exception {
		AtomicInteger sentOk = new AtomicInteger();
		AtomicInteger sentFailing = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Requests to /ok get a 200 response and anything else gets a 500; each kind is
			// counted separately.
			boolean ok = exchange.getRequestURI().getPath().equals("/ok");
			(ok ? sentOk : sentFailing).incrementAndGet();
			// A response length of -1 means the server sends no body.
			exchange.sendResponseHeaders(ok ? 200 : 500, -1);
			exchange.close();
		});
		server.start();
		try {
			AdSageAppInfoUtil.initAppInfoUtil(controller.get());
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// start from a cache of these two tracks only
			File dir = new File(AdSageAppInfoUtil.getPackageDataDir(), "adsage_track");
			dir.mkdirs();
			// Emptying the folder leaves exactly these two tracks, so the request counts below are
			// exact.
			for (File cached : dir.listFiles()) {
				cached.delete();
			}
			// Each cache file holds the full URL to request.
			File ok = new File(dir, "1_tc-track-ok.dat");
			File failing = new File(dir, "1_tc-track-failing.dat");
			AdSageFileUtil.writeStringToFile(ok, base + "/ok?tc-track");
			AdSageFileUtil.writeStringToFile(failing, base + "/failing?tc-track");

			// the manager reads its cache when it starts: start a new one
			Field instance = AdSageTrackManager.class.getDeclaredField("ourInstance");
			instance.setAccessible(true);
			instance.set(null, null);
			AdSageTrackManager.getInstance(controller.get());

			// The failing track is sent once and retried three times, giving 4 requests. The ok
			// track is sent once and its file is removed.
			assertTrue(waitUntil(() -> sentFailing.get() == 4 && !ok.exists(), 10000));
			// An always-false condition simply waits 300 ms, so any extra retry would show up in
			// the counts checked next.
			waitUntil(() -> false, 300);
			assertEquals(4, sentFailing.get());
			assertEquals(1, sentOk.get());
			// A track that never succeeds keeps its file for a later start.
			assertTrue(failing.exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cachedTracksThatAreNoUrlDoNotStopTheSending() throws Exception {
		AtomicInteger sent = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			sent.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		AdSageAppInfoUtil.initAppInfoUtil(controller.get());
		File dir = new File(AdSageAppInfoUtil.getPackageDataDir(), "adsage_track");
		File empty = new File(dir, "1_tc-track-empty.dat");
		try {
			dir.mkdirs();
			for (File cached : dir.listFiles()) {
				cached.delete();
			}
			// a publisher ID with a space, an empty file, and a track that the server fails
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			AdSageFileUtil.writeStringToFile(new File(dir, "1_tc-track-space.dat"), base + "/x?pid=tc track");
			AdSageFileUtil.writeStringToFile(empty, "");
			AdSageFileUtil.writeStringToFile(new File(dir, "1_tc-track-failing.dat"), base + "/failing?tc-track");

			Field instance = AdSageTrackManager.class.getDeclaredField("ourInstance");
			instance.setAccessible(true);
			instance.set(null, null);
			AdSageTrackManager.getInstance(controller.get());

			// the failing track is still tried four times
			assertTrue(waitUntil(() -> sent.get() == 4, 10000));
		} finally {
			server.stop(0);
			// The empty file contains no tc-track text, so tearDown would not find it; it is
			// removed here instead.
			empty.delete();
		}
	}
}
