/*
 * Robolectric tests of the comic book screen. Each test seeds the comic cache, either from the
 * bundled assets archive or with hand-written files, and may start the local comic service
 * process. It then opens the screen for a book ID and drives the chapter rows: download, read,
 * delete, and failure paths. Rows are found by title after idling the main looper, and background
 * downloads are awaited by counting toasts. tearDown destroys the activity, stops the service,
 * restores the service URL and clears the app statics, so tests can run in any order.
 */
package com.quaviro.iman360Mini_649;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComicbookActivityTest {
	/**
	 * Service process for the tests that start one; it stays null otherwise, and stopComicService
	 * accepts null.
	 */
	private Process service;
	/**
	 * Captured when the test instance is built, so tearDown can restore the URL after a test
	 * points it at a dead port or at the local service.
	 */
	private final String serviceURL = Iman360Config.restfulServiceURL;
	private ActivityController<Iman360ComicbookActivity> controller;

	/** Unpacks the bundled data.zip into the comic cache as the start-up does: book 649, chapter 64901. */
	static void cacheBundledBook() throws IOException {
		// Reads data.zip from the app's assets. Entry names are used as paths relative to the
		// comic cache folder, so the archive's own layout decides where each file lands.
		try (ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("data.zip"))) {
			// getNextEntry returns null after the last entry. readAllBytes on the zip stream reads
			// only the current entry, up to its end.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (!entry.isDirectory()) {
					// Directory entries are skipped; only file entries are written.
					Iman360Util.writeFile(Iman360Config.comicBookCacheDir + entry.getName(), zip.readAllBytes());
				}
			}
		}
	}

	/** Writes text to a path under the comic cache folder. */
	static void cache(String path, String text) {
		// Asserting the write result makes a failed cache write stop the test here rather than
		// show up later as a missing chapter.
		assertTrue(Iman360Util.writeFile(Iman360Config.comicBookCacheDir + path, text.getBytes(StandardCharsets.UTF_8)));
	}

	static File cached(String path) {
		// Resolves through the app's own path helper, so the test checks the same file the screen
		// writes.
		return new File(Iman360Util.getAbsFilePath(Iman360Config.comicBookCacheDir + path));
	}

	static byte[] serviceImage(String name) throws IOException {
		// Expected image bytes, read from the stub service's folder relative to the working
		// directory.
		return Files.readAllBytes(Paths.get("stubs/service/data/img", name));
	}

	@After
	public void tearDown() throws InterruptedException {
		// Null when a test fails before open is reached.
		if (controller != null) {
			controller.destroy();
		}
		TestSupport.stopComicService(service);
		Iman360Config.restfulServiceURL = serviceURL;
		// Called after the URL is restored, since it does not touch the URL.
		TestSupport.resetApp();
	}

	private Iman360ComicbookActivity open(int bookID) {
		// setup() runs create, start and resume, so the chapter list exists when this returns.
		controller = Robolectric.buildActivity(Iman360ComicbookActivity.class,
				new Intent().putExtra("id", bookID)).setup();
		return controller.get();
	}

	/** The list row showing the chapter title, or null. */
	private View row(String title) {
		// Runs queued main-thread work first, so rows reflect the latest adapter update.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = controller.get().findViewById(R.id.comicbook_chapters_listview);
		// Only the list's current child views are searched, so a row not laid out at the moment
		// also yields null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.comic_book_chapter_title_text)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listsChaptersRefreshesDownloadsReadsAndDeletes() throws Exception {
		cacheBundledBook();
		// The cached preface lists only chapter 1, so chapter 2 can only come from the service
		// refresh.
		cache("649/p.j", "{\"sections\": [{\"id\": 64901, \"title\": \"第1话\"}]}");
		// A read mark of page 2, which the first row later reports as "read up to page 2".
		cache("649/64901/sr.mrk", "2");
		BookShelf.currentComicBookChapterID = 64901;
		service = TestSupport.startComicService();
		Iman360ComicbookActivity activity = open(649);
		assertEquals("奇趣漫画", ((TextView) activity.findViewById(R.id.comicbook_title_text)).getText().toString());

		// the service's preface brings chapter 2
		assertTrue(TestSupport.waitUntil(() -> row("第2话") != null, 5000));
		View first = row("第1话");
		assertEquals("您最近已阅读到2页.", ((TextView) first.findViewById(R.id.comic_book_chapter_readmark)).getText().toString());
		assertTrue(shown(first, R.id.comic_book_chapter_readnow_btn));
		assertFalse(shown(first, R.id.comic_book_chapter_delete_btn));
		assertFalse(shown(row("第2话"), R.id.comic_book_chapter_readmark));

		View second = row("第2话");
		// The click switches the row at once: the progress bar shows and the download button hides
		// before any page arrives.
		second.findViewById(R.id.comic_book_chapter_download_btn).performClick();
		assertTrue(shown(second, R.id.comic_book_chapter_download_progressbar));
		assertFalse(shown(second, R.id.comic_book_chapter_download_btn));
		// One toast marks the end of the download. The wait allows up to 10 s for the background
		// fetch.
		assertTrue(TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(row("第2话"), R.id.comic_book_chapter_readnow_btn));
		assertArrayEquals(serviceImage("6490203.png"), Files.readAllBytes(cached("649/64902/6490203.i").toPath()));

		row("第2话").findViewById(R.id.comic_book_chapter_readnow_btn).performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(Iman360ComicReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(649, read.getIntExtra("bookID", 0));
		assertEquals(64902, read.getIntExtra("chapterID", 0));

		row("第2话").findViewById(R.id.comic_book_chapter_delete_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认要删除章节:第2话", shadowOf(dialog).getTitle().toString());
		// The positive button confirms the delete; idling applies the resulting row update before
		// the checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached("649/64902").exists());
		// With the chapter folder gone, the row offers download again.
		assertTrue(shown(row("第2话"), R.id.comic_book_chapter_download_btn));
	}

	@Test
	public void downloadsRunOneAtATimeAndResumeWithCachedPages() throws Exception {
		// book 649 with no chapter cached but page 1 of chapter 2, which must be kept as it is
		service = TestSupport.startComicService();
		cacheBundledBook();
		// Removes chapter 1 from the cache, so its download has to fetch every page.
		Iman360Util.removeFile(cached("649/64901"));
		String pages = new String(Files.readAllBytes(Paths.get("stubs/service/data/chapters/64902.json")), StandardCharsets.UTF_8);
		// The chapter JSON holds a {base} placeholder; replacing it with the running service's URL
		// makes the page addresses reachable.
		cache("649/64902/p.j", pages.replace("{base}", Iman360Config.restfulServiceURL));
		byte[] keptPage = serviceImage("6490101.png");
		// Chapter 1's page image is stored as chapter 2's page 1. If the download refetched it,
		// the bytes would differ, so the assertion on it shows the cached page was kept.
		Iman360Util.writeFile(Iman360Config.comicBookCacheDir + "649/64902/6490201.i", keptPage);
		open(649);

		row("第1话").findViewById(R.id.comic_book_chapter_download_btn).performClick();
		// Both downloads are requested back to back. Two toasts, one per chapter, are expected
		// once both finish.
		row("第2话").findViewById(R.id.comic_book_chapter_download_btn).performClick();
		assertTrue(TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 2, 10000));
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(row("第1话"), R.id.comic_book_chapter_readnow_btn));
		assertTrue(shown(row("第2话"), R.id.comic_book_chapter_readnow_btn));
		assertArrayEquals(serviceImage("6490103.png"), Files.readAllBytes(cached("649/64901/6490103.i").toPath()));
		assertArrayEquals(keptPage, Files.readAllBytes(cached("649/64902/6490201.i").toPath()));
		assertArrayEquals(serviceImage("6490202.png"), Files.readAllBytes(cached("649/64902/6490202.i").toPath()));
	}

	@Test
	public void failedDownloadOffersTheButtonAgain() throws Exception {
		cacheBundledBook();
		// Port 1 on loopback has no listener, so every request fails.
		Iman360Config.restfulServiceURL = "http://127.0.0.1:1";
		open(649);

		row("第2话").findViewById(R.id.comic_book_chapter_download_btn).performClick();
		assertTrue(TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
		assertEquals("下载失败, 请重试! 重试将支持断点续传哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(row("第2话"), R.id.comic_book_chapter_download_btn));
		assertFalse(shown(row("第2话"), R.id.comic_book_chapter_readnow_btn));
	}

	@Test
	public void aPageThatCannotBeFetchedFailsTheDownloadAndOffersTheButtonAgain() throws Exception {
		cacheBundledBook();
		// a page given by a relative address: its request throws rather than failing as I/O
		cache("649/64902/p.j", "{\"files\": [{\"id\": 6490201, \"sort_rank\": 1, \"url\": \"img/6490201.png\"}]}");
		open(649);

		row("第2话").findViewById(R.id.comic_book_chapter_download_btn).performClick();
		assertTrue(TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
		assertEquals("下载失败, 请重试! 重试将支持断点续传哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(row("第2话"), R.id.comic_book_chapter_download_btn));
		// After the failure, the progress bar is hidden again along with the button coming back.
		assertFalse(shown(row("第2话"), R.id.comic_book_chapter_download_progressbar));
	}

	@Test
	public void unknownBookShowsAMessage() {
		// Nothing is cached in this test, so book 651 cannot be loaded.
		Iman360ComicbookActivity activity = open(651);
		TextView message = activity.findViewById(R.id.comicbook_message_text);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("无法找到该漫画, 请返回重试!", message.getText().toString());
	}
}
