/*
 * Tests the comic reader and its help screen on the bundled book 649: chapter 64901 has three
 * cached pages, and chapter 64902 is read without pages. It checks page turning by buttons and by
 * taps, and the read mark written to sr.mrk in the chapter's cache folder. It also covers keeping
 * the activity and page across a rotation, the chapter list showing the mark after reading,
 * opening at a saved mark, and the message shown for a missing chapter. tearDown restores the
 * service URL and resets app state.
 */
package com.quaviro.iman360Mini_649;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.config.Iman360Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComicReadTest {
	private ActivityController<? extends Activity> controller;
	/**
	 * Saved so that tearDown can restore the static URL, which one test changes.
	 */
	private final String serviceURL = Iman360Config.restfulServiceURL;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		Iman360Config.restfulServiceURL = serviceURL;
		TestSupport.resetApp();
	}

	/**
	 * Opens the given chapter of book 649 through the reader's intent extras and keeps the
	 * controller so tearDown can destroy it.
	 */
	private Iman360ComicReadActivity read(int chapterID) {
		ActivityController<Iman360ComicReadActivity> reading = Robolectric.buildActivity(Iman360ComicReadActivity.class,
				new Intent().putExtra("bookID", 649).putExtra("chapterID", chapterID)).setup();
		controller = reading;
		return reading.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String readMark() throws Exception {
		// The mark is the saved page number stored as UTF-8 text, counted from 1.
		return new String(Files.readAllBytes(ComicbookActivityTest.cached("649/64901/sr.mrk").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void turnsPagesSavesTheReadMarkAndKeepsThePageOnRotation() throws Exception {
		ComicbookActivityTest.cacheBundledBook();
		Iman360ComicReadActivity activity = read(64901);
		ImageView page = activity.findViewById(R.id.comicreadview_page_image);
		assertEquals("1/3", text(activity, R.id.comicreadview_page_counter));
		assertNotNull(page.getDrawable());

		activity.findViewById(R.id.comicreadview_next_btn).performClick();
		assertEquals("2/3", text(activity, R.id.comicreadview_page_counter));
		// Turning to page 2 writes 2 to the mark straight away.
		assertEquals("2", readMark());
		activity.findViewById(R.id.comicreadview_next_btn).performClick();
		// This press comes at the last page, so the counter stays at 3/3.
		activity.findViewById(R.id.comicreadview_next_btn).performClick();
		assertEquals("3/3", text(activity, R.id.comicreadview_page_counter));
		activity.findViewById(R.id.comicreadview_prev_btn).performClick();
		assertEquals("2/3", text(activity, R.id.comicreadview_page_counter));

		// a tap on the right half goes forward, on the left half back
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, page.getWidth() - 1, 10, 0));
		assertEquals("3/3", text(activity, R.id.comicreadview_page_counter));
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 10, 0));
		assertEquals("2/3", text(activity, R.id.comicreadview_page_counter));

		Drawable shown = page.getDrawable();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless it handles the
		// change itself, so assertSame shows the reader handles rotation in place.
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		assertEquals("2/3", text(activity, R.id.comicreadview_page_counter));
		// The same Drawable object means the page image was not reloaded.
		assertSame(shown, page.getDrawable());

		activity.findViewById(R.id.comicreadview_help_btn).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Iman360ComicReadHelpActivity.class.getName(), help.getComponent().getClassName());
	}

	@Test
	public void chapterListShowsTheReadMarkOnReturn() throws Exception {
		ComicbookActivityTest.cacheBundledBook();
		Iman360Config.restfulServiceURL = "http://127.0.0.1:1"; // no preface refresh
		ActivityController<Iman360ComicbookActivity> chapters = Robolectric.buildActivity(Iman360ComicbookActivity.class,
				new Intent().putExtra("id", 649)).setup();
		try {
			ListView list = chapters.get().findViewById(R.id.comicbook_chapters_listview);
			// Idling lets the list lay out its rows before the first row is read.
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(0);
			row.findViewById(R.id.comic_book_chapter_readnow_btn).performClick();
			// Pausing and stopping the chapter screen mirrors leaving it for the reader, so the
			// restart below goes through the return path.
			chapters.pause().stop();
			// The reader is built from the intent that the read-now button started.
			controller = Robolectric.buildActivity(Iman360ComicReadActivity.class,
					shadowOf(chapters.get()).getNextStartedActivity()).setup();
			// One press of next from page 1 stores mark 2.
			controller.get().findViewById(R.id.comicreadview_next_btn).performClick();
			controller.pause().stop().destroy();
			// Set to null so tearDown does not destroy this reader a second time.
			controller = null;
			chapters.restart().start().resume();
			shadowOf(Looper.getMainLooper()).idle();
			TextView mark = list.getChildAt(0).findViewById(R.id.comic_book_chapter_readmark);
			assertEquals("您最近已阅读到2页.", mark.getText().toString());
		} finally {
			chapters.destroy();
		}
	}

	@Test
	public void opensAtTheReadMark() throws Exception {
		ComicbookActivityTest.cacheBundledBook();
		// A saved mark of 3 on a three-page chapter opens the last page, and pressing next keeps
		// it there.
		ComicbookActivityTest.cache("649/64901/sr.mrk", "3");
		Iman360ComicReadActivity activity = read(64901);
		assertEquals("3/3", text(activity, R.id.comicreadview_page_counter));
		activity.findViewById(R.id.comicreadview_next_btn).performClick();
		assertEquals("3/3", text(activity, R.id.comicreadview_page_counter));
	}

	@Test
	public void chapterNotDownloadedShowsAMessage() throws Exception {
		ComicbookActivityTest.cacheBundledBook();
		Iman360ComicReadActivity activity = read(64902);
		assertEquals("无法读取本章节的漫画页面, 请先下载本章节!", text(activity, R.id.comicreadview_message_text));
		// The toolbar is hidden when there are no pages to turn.
		assertEquals(View.GONE, activity.findViewById(R.id.comicreadview_toolbar).getVisibility());
	}

	@Test
	public void helpScreenReturns() {
		ActivityController<Iman360ComicReadHelpActivity> helping = Robolectric.buildActivity(Iman360ComicReadHelpActivity.class).setup();
		controller = helping;
		helping.get().findViewById(R.id.comicread_help_return_btn).performClick();
		// The return button finishes the help activity.
		assertTrue(helping.get().isFinishing());
	}
}
