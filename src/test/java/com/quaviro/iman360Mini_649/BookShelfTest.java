/*
 * Tests the bookshelf activity over a cache of three books: the bundled current book 649, book 648
 * already loaded onto the shelf, and book 650 that exists only in the cache. setUp waits until the
 * list shows all three. The tests then check the order, opening a book, deleting one through the
 * confirm dialog or cancelling it, and the back key's exit prompt. tearDown destroys the activity
 * and resets the app's shared state through TestSupport.
 */
package com.quaviro.iman360Mini_649;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
	private ActivityController<Iman360BookShelfActivity> controller;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// books 648 (already on the shelf) and 650 beside the current book 649
		ComicbookActivityTest.cacheBundledBook();
		ComicbookActivityTest.cache("648/648.j", "{\"id\": \"648\", \"title\": \"海底世界\"}");
		ComicbookActivityTest.cache("650/650.j", "{\"id\": \"650\", \"title\": \"星际漫游\"}");
		BookShelf.getInstance().loadAComicBookFromCache(648);
		// The current book id and book are static fields on BookShelf and must be set before the
		// activity is built, because the list puts the current book first.
		BookShelf.currentComicBookID = 649;
		BookShelf.currentComicBook = BookShelf.getInstance().loadAComicBookFromCache(649);
		controller = Robolectric.buildActivity(Iman360BookShelfActivity.class).setup();
		list = controller.get().findViewById(R.id.bookshelf_view_list_container);
		// The list fills in the background, hence the wait for all three entries.
		assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3, 5000));
	}

	@After
	public void tearDown() {
		controller.destroy();
		TestSupport.resetApp();
	}

	private String title(int position) {
		return ((ComicBook) list.getAdapter().getItem(position)).comicBookName;
	}

	private AlertDialog askToDelete(int position) {
		// The row is built straight from the adapter, so its delete button can be clicked without
		// the list laying it out first.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.comic_book_item_delete_btn).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsCurrentBookFirstOpensDeletesAndAsksToExit() {
		assertEquals("奇趣漫画", title(0));
		assertEquals("海底世界", title(1));
		assertEquals("星际漫游", title(2));
		assertEquals(View.GONE, controller.get().findViewById(R.id.bookshelf_listview_progressbar).getVisibility());

		// Position 1 is book 648, so the intent that opens the book carries id 648.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Iman360ComicbookActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(648, open.getIntExtra("id", -1));

		AlertDialog dialog = askToDelete(2);
		assertEquals("您确认要删除漫画:星际漫游", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the list and the
		// cache are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertNull(BookShelf.getInstance().getComicBook(650));
		// Deleting a book removes its cache entry as well as its place on the shelf.
		assertFalse(ComicbookActivityTest.cached("650").exists());

		// The back key is consumed and only brings up the prompt; the activity must still be
		// running afterwards.
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("您确定要退出漫画阅读吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void cancelKeepsTheBook() {
		// Presses the negative button in the delete dialog for book 648.
		askToDelete(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(ComicbookActivityTest.cached("648").exists() && ComicbookActivityTest.cached("650").exists());
	}
}
