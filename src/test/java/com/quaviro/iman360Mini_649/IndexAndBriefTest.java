/*
 * Robolectric tests of the index tab screen and the current-book brief tab. tabs() opens a new
 * index activity and reads its tab specs by reflection, so each call reflects the current config
 * flags. The brief test first runs the launcher until it starts the next screen, so BookShelf
 * holds the bundled book. It then opens the brief with the first tab's intent and checks the book
 * details, the read button, and the exit confirmation on Back.
 */
package com.quaviro.iman360Mini_649;

import static com.quaviro.iman360Mini_649.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.config.Iman360Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndexAndBriefTest {
	/**
	 * Every activity opened is destroyed in tearDown.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		TestSupport.resetApp();
	}

	/**
	 * intent may be null, as for the index screen.
	 */
	private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	private List<TabHost.TabSpec> tabs() {
		Iman360IndexTabActivity index = open(Iman360IndexTabActivity.class, null);
		// Robolectric's ShadowTabHost keeps the added specs in a private tabSpecs field, read here
		// by reflection.
		return ReflectionHelpers.getField(shadowOf(index.getTabHost()), "tabSpecs");
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void indexHasBookShelfWebsiteAndAppsTabsAndWebsiteOnlyWhenShown() {
		List<TabHost.TabSpec> specs = tabs();
		String[] labels = {"当前漫画", "书架", "网站", "推荐应用"};
		Class<?>[] screens = {Iman360ComicbookBriefActivity.class, Iman360BookShelfActivity.class,
				Iman360WebsiteActivity.class, Iman360FAQActivity.class};
		assertEquals(4, specs.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], shadowOf(specs.get(i)).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(specs.get(i)).getContentAsIntent().getComponent().getClassName());
		}

		// With the website ad flag off, the website tab is dropped and the apps tab moves to index
		// 2.
		Iman360Config.showIman360websiteAd = false;
		specs = tabs();
		assertEquals(3, specs.size());
		assertEquals("推荐应用", shadowOf(specs.get(2)).getIndicatorLabel());
	}

	@Test
	public void currentBookTabShowsLoadedBookReadsItsChapterAndBackAsksToExit() throws Exception {
		// The launcher loads the bundled book into the BookShelf statics that the brief reads.
		final Iman360MiniActivity loading = open(Iman360MiniActivity.class, null);
		assertTrue(waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null, 20000));
		// Opens the brief with the exact intent the index tab would use.
		Intent tab = shadowOf(tabs().get(0)).getContentAsIntent();
		Iman360ComicbookBriefActivity brief = open(Iman360ComicbookBriefActivity.class, tab);

		assertEquals("奇趣漫画", ((TextView) brief.findViewById(R.id.comicbook_brief_title_text)).getText().toString());
		assertEquals("作者: 奇趣画廊", ((TextView) brief.findViewById(R.id.comicbook_brief_author_text)).getText().toString());
		assertTrue(((TextView) brief.findViewById(R.id.comicbook_brief_description_text)).getText().toString()
				.startsWith("一部轻松有趣"));
		assertNotNull(((ImageView) brief.findViewById(R.id.comicbook_brief_cover_image)).getDrawable());
		TextView read = brief.findViewById(R.id.comicbook_brief_read_btn);
		assertEquals("阅读: 第1话", read.getText().toString());
		read.performClick();
		Intent reading = shadowOf(brief).getNextStartedActivity();
		assertEquals(Iman360ComicReadActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals(649, reading.getIntExtra("bookID", -1));
		assertEquals(64901, reading.getIntExtra("chapterID", -1));

		// Back asks first; cancel keeps the app
		brief.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back shows a confirmation rather than closing the screen.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(ask).getTitle().toString());
		// Cancel dismisses the dialog and the process is not killed.
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		brief.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second Back raises a new dialog, whose confirm button kills the process.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
