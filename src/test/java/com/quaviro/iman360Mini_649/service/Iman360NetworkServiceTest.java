/*
 * Tests the shared network service against the stub comic web service, which runs as a separate
 * process. Each test fetches while the service is up, stops it, and then checks which results
 * still come back without a server. In the first test these come from earlier downloads; in the
 * second they come from cached drawables. tearDown hands the process to stopComicService after
 * every test.
 */
package com.quaviro.iman360Mini_649.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.quaviro.iman360Mini_649.TestSupport;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iman360NetworkServiceTest {
	/**
	 * Set by each test from startComicService. stopService may already have ended it before
	 * tearDown runs.
	 */
	private Process service;
	private final Iman360NetworkService network = Iman360NetworkService.getInstance();

	@After
	public void tearDown() throws InterruptedException {
		TestSupport.stopComicService(service);
	}

	/**
	 * Turns an app path such as "/t/a.i" into the absolute file the service writes, so the tests
	 * can read its bytes.
	 */
	private static File file(String path) {
		return new File(Iman360Util.getAbsFilePath(path));
	}

	/**
	 * Reads the expected bytes from the stub service's data folder, the same files it serves under
	 * /img/. The path is relative to the working directory.
	 */
	private static byte[] image(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/service/data/img", name));
	}

	/**
	 * waitFor blocks until the process has exited, so later calls meet a server that is gone, not
	 * one still shutting down.
	 */
	private void stopService() throws InterruptedException {
		service.destroy();
		service.waitFor();
	}

	@Test
	public void downloadsAnImageAndCopiesAnEarlierDownloadOfTheSameURL() throws Exception {
		service = TestSupport.startComicService();
		String url = Iman360Config.restfulServiceURL + "/img/6500101.png";
		assertTrue(network.downloadImage(url, "/t/a.i"));
		assertArrayEquals(image("6500101.png"), Files.readAllBytes(file("/t/a.i").toPath()));

		// with the service gone the earlier download is copied
		stopService();
		assertTrue(network.downloadImage(url, "/t/b.i"));
		assertArrayEquals(image("6500101.png"), Files.readAllBytes(file("/t/b.i").toPath()));

		// and without it the download fails and leaves no file
		assertTrue(file("/t/a.i").delete());
		assertFalse(network.downloadImage(url, "/t/c.i"));
		assertFalse(file("/t/c.i").exists());
		// Both a null URL and a null target are expected to give false, not an exception.
		assertFalse(network.downloadImage(null, "/t/c.i"));
		assertFalse(network.downloadImage(url, null));
	}

	@Test
	public void fetchedDrawablesAreCachedAndCanBeSaved() throws Exception {
		service = TestSupport.startComicService();
		String icon = Iman360Config.restfulServiceURL + "/img/app1.png";
		String cover = Iman360Config.restfulServiceURL + "/img/650.png";
		Drawable iconDrawable = network.fetchDrawable(icon);
		Drawable coverDrawable = network.fetchDrawable(cover, "/t/c.i");
		assertNotNull(iconDrawable);
		assertNotNull(coverDrawable);
		byte[] coverBytes = image("650.png");
		// The cover is written in the background. The test polls for up to 5000 ms until the
		// file's length equals the length of 650.png.
		assertTrue(TestSupport.waitUntil(() -> file("/t/c.i").length() == coverBytes.length, 5000));

		stopService();
		// assertSame, not equals: the very same cached Drawable must come back once the server is
		// stopped.
		assertSame(iconDrawable, network.fetchDrawable(icon));
		assertSame(coverDrawable, network.fetchDrawable(cover, null));
		// app2.png was never fetched before, so with no server and nothing cached, null is
		// expected.
		assertNull(network.fetchDrawable(Iman360Config.restfulServiceURL + "/img/app2.png"));
		assertNull(network.fetchDrawable(""));
	}
}
