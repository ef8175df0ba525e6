/*
 * Shows the comic book chosen by the "id" extra, taken from the shelf or else rebuilt from the
 * cache. The chapter rows come from chaptersList, which refreshChaptersList refills from the book.
 * It runs once in onCreate and again whenever prefaceHandler gets an OK message and the cached
 * preface reloads. A background thread asks BookCity for the preface and hands it prefaceHandler,
 * so the reload runs on the main thread. Deleting a chapter clears its cached pages after a
 * confirm dialog, and onDestroy stops the adapter's downloading daemon.
 */
package com.quaviro.iman360Mini_649;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.adapter.ComicChapterAdapter;
import com.quaviro.iman360Mini_649.comic.BookCity;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;
import com.quaviro.iman360Mini_649.comic.ComicChapter;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;

import java.util.ArrayList;

/**
 * One comic book (view 1, extra int "id"): its cover, title, author and chapter list. The preface
 * is fetched again in the background and the chapter list is rebuilt from it when it arrives.
 */
public class Iman360ComicbookActivity extends Iman360ActivityBase {
	/**
	 * Null when the id matches neither the shelf nor the cache; then only the message and the
	 * banner are shown.
	 */
	private ComicBook comicBook = null;
	/**
	 * The adapter's list. It is refilled from the book whenever the book's chapters are rebuilt.
	 */
	private ArrayList<ComicChapter> chaptersList = new ArrayList<ComicChapter>();
	private ComicChapterAdapter chaptersListAdapter = null;

	private Handler prefaceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built with the activity on the main thread, so this runs there and
			// may touch the adapter; the list is rebuilt only if the preface reload also succeeds.
			if (msg.what == BookCity.BOOKCITY_MSG_RETRIEVED_OK && comicBook != null
					&& comicBook.loadPrefaceCache()) {
				refreshChaptersList();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comicbook_view);

		Bundle bundle = getIntent().getExtras();
		// This is -1 when the extras or the key are absent.
		final int bookID = bundle != null ? bundle.getInt("id", -1) : -1;
		comicBook = BookShelf.getInstance().getComicBook(bookID);
		if (comicBook == null) {
			comicBook = BookShelf.getInstance().loadAComicBookFromCache(bookID);
		}

		if (comicBook == null) {
			TextView messageText = (TextView)findViewById(R.id.comicbook_message_text);
			messageText.setText("无法找到该漫画, 请返回重试!");
			messageText.setVisibility(View.VISIBLE);
		} else {
			// Only a book with no chapters yet loads its cached preface here; if that fails, the
			// list stays empty until the background fetch lands.
			if (comicBook.getComicChapters() == null || comicBook.getComicChapters().size() == 0) {
				comicBook.loadPrefaceCache();
			}

			Drawable cover = comicBook.getCover();
			// The cover is read from the cache only when the book has none in memory.
			if (cover == null && comicBook.loadCoverImageFromCache()) {
				cover = comicBook.getCover();
			}
			if (cover != null) {
				((ImageView)findViewById(R.id.comicbook_cover_image)).setImageDrawable(cover);
			}
			((TextView)findViewById(R.id.comicbook_title_text)).setText(comicBook.comicBookName);
			((TextView)findViewById(R.id.comicbook_author_text)).setText("作者: " + comicBook.author);

			View.OnClickListener chapterDeleteBtnOnClick = new View.OnClickListener() {
				public void onClick(View v) {
					// The adapter stores the row's chapter in the delete button's tag.
					showChapterRemoveConfirmDialog((ComicChapter)v.getTag());
				}
			};
			chaptersListAdapter = new ComicChapterAdapter(this, chaptersList, chapterDeleteBtnOnClick);
			((ListView)findViewById(R.id.comicbook_chapters_listview)).setAdapter(chaptersListAdapter);
			// Fills the list from what is known now, before the network fetch returns.
			refreshChaptersList();

			// The fetch blocks, so it runs off the main thread; bookID is final so the thread can
			// use it.
			new Thread() {
				@Override
				public void run() {
					BookCity.getInstance().retrieveComicBookPreface(bookID, prefaceHandler);
				}
			}.start();
		}

		ViewGroup adViewLayout = Iman360SupportService.getDefaultBannerADView(this);
		if (adViewLayout != null) {
			LinearLayout adViewLinearLayout = (LinearLayout)findViewById(R.id.comicbook_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}

	/**
	 * Copies the book's current chapter objects into the adapter's list and redraws it.
	 */
	private void refreshChaptersList() {
		chaptersList.clear();
		// A null chapter list leaves the adapter's list empty.
		if (comicBook.getComicChapters() != null) {
			chaptersList.addAll(comicBook.getComicChapters());
		}
		chaptersListAdapter.notifyDataSetChanged();
	}

	private void showChapterRemoveConfirmDialog(final ComicChapter chapter) {
		if (chapter == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确认要删除章节:" + chapter.chapterName);
		builder.setIcon(R.drawable.commicbook_listitem_delete_btn);
		builder.setPositiveButton(R.string.okay_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the chapter's cached pages are removed; the chapter stays in the list, so
				// the adapter is just told to redraw its rows.
				chapter.cleanPagesCache();
				chaptersListAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.cancel_label, null);
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from reading: the rows show the read marks written meanwhile.
		if (chaptersListAdapter != null) {
			chaptersListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		if (chaptersListAdapter != null) {
			chaptersListAdapter.finishDownloadingPeekingDaemon();
		}
		super.onDestroy();
	}
}
