package com.quaviro.iman360Mini_649.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.Iman360ActivitySwitch;
import com.quaviro.iman360Mini_649.R;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;
import com.quaviro.iman360Mini_649.comic.ComicChapter;
import com.quaviro.iman360Mini_649.comic.ComicPage;

/**
 * Shows the cached pages of one chapter, one page at a time, from the read mark on. A tap on the
 * right half or "下一页" goes forward, a tap on the left half or "上一页" goes back, and every page
 * shown is written as the chapter's read mark. The banner container
 * R.id.comicreadview_adview_layout is always there, even when the chapter cannot be shown.
 */
public class Iman360ComicReadView extends LinearLayout {
	private ComicChapter chapter = null;
	private int pagesCount = 0;
	private int currentPageIndex = 0;
	private Drawable currentPageDrawable = null;

	private ImageView pageImageView = null;
	private TextView pageCounterText = null;
	private TextView messageText = null;

	public Iman360ComicReadView(Context context, int bookID, int chapterID) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.comic_read_view, this, true);

		pageImageView = (ImageView)findViewById(R.id.comicreadview_page_image);
		pageCounterText = (TextView)findViewById(R.id.comicreadview_page_counter);
		messageText = (TextView)findViewById(R.id.comicreadview_message_text);

		ComicBook book = BookShelf.getInstance().getComicBook(bookID);
		if (book == null) {
			book = BookShelf.getInstance().loadAComicBookFromCache(bookID);
		}
		if (book == null) {
			showMessage("无法找到该漫画!");
			return;
		}

		chapter = book.getComicChapter(chapterID);
		if (chapter == null && book.loadPrefaceCache()) {
			chapter = book.getComicChapter(chapterID);
		}
		if (chapter != null && !chapter.isPagesLoaded) {
			chapter.loadPagesFromCache();
		}
		if (chapter == null || chapter.getComicPagesCount() <= 0) {
			chapter = null;
			showMessage("无法读取本章节的漫画页面, 请先下载本章节!");
			return;
		}
		pagesCount = chapter.getComicPagesCount();

		// Start at the page of the read mark, if one is known and still among the pages.
		int startIndex = 0;
		if (chapter.getCurrentPageSortRank() != -1 || chapter.loadReadPageMarkCache()) {
			int sortRank = chapter.getCurrentPageSortRank();
			for (int i = 0; i < pagesCount; i++) {
				ComicPage page = chapter.getComicPageByIndex(i);
				if (page != null && page.sortRank == sortRank) {
					startIndex = i;
					break;
				}
			}
		}

		findViewById(R.id.comicreadview_prev_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(currentPageIndex - 1);
			}
		});
		findViewById(R.id.comicreadview_next_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(currentPageIndex + 1);
			}
		});
		findViewById(R.id.comicreadview_help_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					Iman360ActivitySwitch.switchToView((Activity)getContext(), Iman360ActivitySwitch.MSG_SWITCH_TO_COMICREAD_HELP_VIEW, null, false);
				}
			}
		});
		pageImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					if (event.getX() >= v.getWidth() / 2) {
						showPage(currentPageIndex + 1);
					} else {
						showPage(currentPageIndex - 1);
					}
				}
				// Returning true takes the gesture from its down event on, so its up event comes here too.
				return true;
			}
		});

		showPage(startIndex);
	}

	/**
	 * Shows the page at the index, when it is within the chapter, and writes it as the read mark.
	 */
	private void showPage(int index) {
		if (chapter == null || index < 0 || index >= pagesCount) {
			return;
		}
		ComicPage page = chapter.getComicPageByIndex(index);
		if (page == null) {
			return;
		}
		currentPageIndex = index;
		currentPageDrawable = page.getPageDrawable();
		pageImageView.setImageDrawable(currentPageDrawable);
		if (currentPageDrawable == null) {
			messageText.setText("无法读取本页图片!");
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
		}
		pageCounterText.setText((index + 1) + "/" + pagesCount);
		chapter.writeReadPageMarkCache(page.sortRank);
	}

	private void showMessage(String message) {
		findViewById(R.id.comicreadview_toolbar).setVisibility(View.GONE);
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
	}

	/**
	 * Public so the read activity can pass its configuration changes on. The current page is laid
	 * out again for the new screen size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (currentPageDrawable != null) {
			pageImageView.setImageDrawable(null);
			pageImageView.setImageDrawable(currentPageDrawable);
		}
		requestLayout();
	}
}
