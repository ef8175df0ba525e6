/*
 * Robolectric tests of the launcher's start-up. start() builds the launcher and polls the main
 * looper until it either starts the next screen or shows a new dialog. The tests cover: unpacking
 * the bundled book, loading it into BookShelf statics, refreshing from the local service,
 * version-update offers, and the load-error dialog. Files under the book's storage folder are
 * deleted or blocked between starts to steer the unpack path. tearDown destroys every launcher
 * built and resets the shared app state.
 */
package com.quaviro.iman360Mini_649;

import static com.quaviro.iman360Mini_649.TestSupport.startComicService;
import static com.quaviro.iman360Mini_649.TestSupport.stopComicService;
import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class Iman360MiniActivityTest {
	private static final String CHAPTER = "/iman360MiniBook/data/b/649/64901/";
	private static final String COVER = "/iman360MiniBook/data/b/649/c.i";
	/**
	 * Every launcher built is kept here so tearDown can destroy all of them, not only the last.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	/**
	 * Fully qualified because android.os.Process is imported for the PID checks.
	 */
	private java.lang.Process service;

	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		stopComicService(service);
		TestSupport.resetApp();
	}

	/** Starts the launcher and waits until its loading ends with an activity started or a dialog. */
	private Iman360MiniActivity start() throws Exception {
		// The dialog from an earlier start is remembered, so only a newly shown one ends the wait.
		final AlertDialog before = dialog();
		ActivityController<Iman360MiniActivity> c = Robolectric.buildActivity(Iman360MiniActivity.class).setup();
		controllers.add(c);
		final Iman360MiniActivity a = c.get();
		// peek leaves the intent in place for the test to read afterwards.
		assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null || dialog() != before, 20000));
		return a;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling runs the work the button posts, such as starting a screen or killing the process.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startUpUnpacksLoadsBookAndRefreshesFromServiceThenOpensIndex() throws Exception {
		service = startComicService();
		// Read mark written before start-up; it becomes the current page sort rank checked below.
		Iman360Util.writeFile(CHAPTER + "sr.mrk", "2".getBytes());
		Iman360MiniActivity a = start();

		assertEquals(Iman360IndexTabActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(100, a.loadingProgressBar.getCurrentProgressValue());
		assertNotNull(Iman360Util.testifyFile(CHAPTER + "6490103.i"));
		assertEquals(649, BookShelf.currentComicBook.id);
		// the preface came from the service, whose description differs from the bundled one
		assertTrue(BookShelf.currentComicBook.description.startsWith("一只好奇的小猫"));
		assertNotNull(BookShelf.currentComicBook.getCover());
		assertEquals(2, BookShelf.currentComicBook.getComicChapters().size());
		assertEquals(64901, BookShelf.currentComicChapter.id);
		assertEquals(3, BookShelf.currentComicChapter.getComicPagesCount());
		assertEquals(2, BookShelf.currentComicChapter.getCurrentPageSortRank());
		assertNull(dialog());

		// a cover missing from the cache is fetched from the service and saved
		assertTrue(Iman360Util.testifyFile(COVER).delete());
		start();
		assertNotNull(BookShelf.currentComicBook.getCover());
		// The saved file appears after start() returns, so the check polls.
		assertTrue(waitUntil(() -> Iman360Util.testifyFile(COVER) != null, 5000));
	}

	@Test
	public void startsFromBundledDataWithoutServiceAndDoesNotUnpackTwice() throws Exception {
		// Set to a different provider first, so the later check shows that start-up replaced it.
		Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_DOMOB;
		Iman360MiniActivity a = start();
		assertEquals(Iman360IndexTabActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BookShelf.currentComicBook.description.startsWith("一部轻松有趣"));
		assertEquals(3, BookShelf.currentComicChapter.getComicPagesCount());
		// no answer: the manifest's ADPROVIDER_ID decides
		assertEquals(Iman360SupportService.AD_MOBISAGE_MDT, Iman360SupportService.releaseADProviderType);

		// After deleting the last page, start-up does not restore it; the book counts as already
		// unpacked.
		assertTrue(Iman360Util.testifyFile(CHAPTER + "6490103.i").delete());
		a = start();
		assertEquals(Iman360IndexTabActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(Iman360Util.testifyFile(CHAPTER + "6490103.i"));

		// an unpack that stopped after the chapter's preface: the pages are unpacked again
		assertTrue(Iman360Util.testifyFile(CHAPTER + "6490101.i").delete());
		assertTrue(Iman360Util.testifyFile(CHAPTER + "6490102.i").delete());
		start();
		assertNotNull(Iman360Util.testifyFile(CHAPTER + "6490101.i"));
		assertNotNull(Iman360Util.testifyFile(CHAPTER + "6490103.i"));
	}

	@Test
	public void newerVersionOffersUpdateYesOpensUrlNoOpensIndex() throws Exception {
		// The service reports version 1.1.0, which the launcher treats as newer and offers.
		service = startComicService("--version", "1.1.0");
		Iman360MiniActivity a = start();
		AlertDialog d = dialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("1.1.0"));
		// While the offer is open, no screen has started.
		assertNull(shadowOf(a).peekNextStartedActivity());
		click(d, AlertDialog.BUTTON_POSITIVE);
		Intent update = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(Iman360Config.restfulServiceURL + "/download/iman360Mini_649.apk", update.getDataString());
		assertTrue(a.isFinishing());

		a = start();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Iman360IndexTabActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loadFailureShowsErrorWhoseButtonExitsAndAnUpdateOfferHasNoNo() throws Exception {
		// the storage root cannot be made, so unpacking fails
		assertTrue(new File(Environment.getExternalStorageDirectory(), "iman360MiniBook").createNewFile());
		Iman360MiniActivity a = start();
		AlertDialog d = dialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("解压漫画数据出错"));
		BookShelf shelf = BookShelf.getInstance();
		// The exit button kills the process and replaces the shared BookShelf instance, compared
		// by reference below.
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(shelf != BookShelf.getInstance());
		assertNull(shadowOf(a).peekNextStartedActivity());

		// with an update at hand the error is not shown, only the offer
		service = startComicService("--version", "1.1.0");
		// Dialogs shown so far, so the check below counts only the ones from this start.
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		// A never-true condition just runs the looper for 200 ms, giving a second dialog time to
		// appear; the result is ignored.
		waitUntil(() -> false, 200);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		d = dialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("1.1.0"));
		// Without a usable book, the offer's "no" button is hidden.
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
