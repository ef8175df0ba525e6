/*
 * Robolectric tests of the website screen and the recommended-apps screen. The website test loads
 * the bundled book into the BookShelf statics directly, then walks the WebView history back with
 * the Back key until the exit question appears. The apps tests start the local comic service, or
 * point at a dead port, and wait on the list, icons and progress bar that background loading
 * updates. tearDown destroys the screen, stops any service, restores the URL read at construction
 * and clears the app statics.
 */
package com.quaviro.iman360Mini_649;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.config.Iman360Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebsiteAndFAQTest {
	/**
	 * Set only by the test that starts the service; null is accepted by stopComicService.
	 */
	private Process service;
	/**
	 * Read before any test changes the URL, so tearDown can put it back.
	 */
	private final String serviceURL = Iman360Config.restfulServiceURL;
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() throws InterruptedException {
		if (controller != null) {
			controller.destroy();
		}
		TestSupport.stopComicService(service);
		Iman360Config.restfulServiceURL = serviceURL;
		TestSupport.resetApp();
	}

	private static boolean back(Activity activity) {
		// Calls onKeyDown directly; the result tells whether the screen handled Back.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void websiteShowsTheBookAndChapterAndWalksBackThroughHistory() throws Exception {
		ComicbookActivityTest.cacheBundledBook();
		// Sets the current book and chapter statics by hand instead of running the launcher.
		BookShelf.currentComicBook = BookShelf.getInstance().loadAComicBookFromCache(649);
		BookShelf.currentComicBook.loadPrefaceCache();
		BookShelf.currentComicChapter = BookShelf.currentComicBook.getComicChapter(64901);
		ActivityController<Iman360WebsiteActivity> website = Robolectric.buildActivity(Iman360WebsiteActivity.class).setup();
		controller = website;
		Iman360WebsiteActivity activity = website.get();
		assertEquals("奇趣漫画-第1话", ((TextView) activity.findViewById(R.id.webview_navi_title)).getText().toString());

		WebView webView = activity.findViewById(R.id.iman360_webview);
		// The address the screen loaded first, used as the start of the history.
		String home = shadowOf(webView).getLastLoadedUrl();
		assertNotNull(home);
		// the user follows a link, then goes back to the first page
		shadowOf(webView).pushEntryToHistory(home);
		// Two history entries: home, then a followed link.
		shadowOf(webView).pushEntryToHistory(home + "/section/64901");
		// Clears earlier dialogs so the null check below tells whether this Back raised one.
		ShadowAlertDialog.reset();
		// With history behind it, Back returns to home and shows no dialog.
		assertTrue(back(activity));
		assertEquals(home, webView.getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// At the first page, Back asks before leaving and the screen stays open.
		assertTrue(back(activity));
		assertEquals("您确定要退出漫画阅读吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.return_back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendedAppsFillInTheirIconsAndOpenTheirURL() throws Exception {
		service = TestSupport.startComicService();
		ActivityController<Iman360FAQActivity> faq = Robolectric.buildActivity(Iman360FAQActivity.class).setup();
		controller = faq;
		ListView list = faq.get().findViewById(R.id.faq_apps_listview);
		// Waits for both entries and for both icons, which arrive after the list itself.
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2
				&& icon(list, 0) != null && icon(list, 1) != null, 5000));
		// A fresh row for position 1, built without a recycled view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("四格漫画精选", ((TextView) row.findViewById(R.id.faq_item_name)).getText().toString());
		assertEquals(View.GONE, faq.get().findViewById(R.id.faq_progressbar).getVisibility());
		assertEquals(View.GONE, faq.get().findViewById(R.id.faq_message_text).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(faq.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The second app's address is the service URL plus /apps/2.
		assertEquals(Iman360Config.restfulServiceURL + "/apps/2", open.getDataString());
	}

	private static Object icon(ListView list, int position) {
		// The icon's drawable is null until it has loaded.
		return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.faq_item_icon)).getDrawable();
	}

	@Test
	public void recommendedAppsTellWhenTheServiceDoesNotAnswer() throws Exception {
		// Port 1 on loopback has no listener, so the app list request fails.
		Iman360Config.restfulServiceURL = "http://127.0.0.1:1";
		ActivityController<Iman360FAQActivity> faq = Robolectric.buildActivity(Iman360FAQActivity.class).setup();
		controller = faq;
		View progress = faq.get().findViewById(R.id.faq_progressbar);
		// The progress bar hiding marks the end of the failed load.
		assertTrue(TestSupport.waitUntil(() -> progress.getVisibility() == View.GONE, 5000));
		assertEquals(View.VISIBLE, faq.get().findViewById(R.id.faq_message_text).getVisibility());
		// The failure leaves the list empty and shows the message instead.
		assertEquals(0, ((ListView) faq.get().findViewById(R.id.faq_apps_listview)).getAdapter().getCount());
	}
}
