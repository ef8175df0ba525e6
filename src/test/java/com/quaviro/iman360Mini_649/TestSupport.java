package com.quaviro.iman360Mini_649;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaviro.Iman360MiniJNI;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the comic service stand-in (stubs/service) as a local process that the app is
 * pointed at, and waiting on work that runs off the main thread.
 */
public class TestSupport {

	/**
	 * Starts the comic service stand-in on a free local port with the given options and points
	 * the app at it. Stop it with stopComicService.
	 */
	public static Process startComicService(String... options) throws IOException {
		// the launcher's class start-up sets the service URL from the native library first
		Iman360MiniActivity.appInstallFilePath = null;
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "stubs/service/ComicService.java", "--port", "0"));
		command.addAll(Arrays.asList(options));
		Process service = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Iman360Config.restfulServiceURL = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		return service;
	}

	public static void stopComicService(Process service) throws InterruptedException {
		if (service == null) {
			return;
		}
		service.destroy();
		service.waitFor();
		Iman360Config.restfulServiceURL = Iman360MiniJNI.getSomeThings();
	}

	/** Puts back the app statics that the start-up and the screens set. */
	public static void resetApp() {
		BookShelf.finalizeInstance();
		BookShelf.currentComicBookID = -1;
		BookShelf.currentComicBookChapterID = -1;
		BookShelf.currentComicBook = null;
		BookShelf.currentComicChapter = null;
		Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_MOBISAGE_MDT;
		Iman360SupportService.releaseADProviderAppkey = null;
		Iman360Config.showIman360websiteAd = true;
	}

	/** Runs the main looper until the condition holds; false when it does not within millis. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
