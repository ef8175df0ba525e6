/*
 * Shows the first tab of the index screen, drawn from the current book and chapter held statically
 * on BookShelf. Its read button passes the current book and chapter ids to the reading view
 * through Iman360ActivitySwitch. The back key asks before leaving the app, through the static
 * showAppExitConfirmDialog, which other screens can call too.
 */
package com.quaviro.iman360Mini_649;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;

/**
 * The "当前漫画" tab: the current book's cover, title, author and description, and a button that
 * opens the current chapter for reading.
 */
public class Iman360ComicbookBriefActivity extends Iman360ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comicbook_brief_view);

		ComicBook book = BookShelf.currentComicBook;
		// With no current book, the cover and texts keep the layout's defaults.
		if (book != null) {
			Drawable cover = book.getCover();
			if (cover != null) {
				((ImageView)findViewById(R.id.comicbook_brief_cover_image)).setImageDrawable(cover);
			}
			((TextView)findViewById(R.id.comicbook_brief_title_text)).setText(book.comicBookName);
			((TextView)findViewById(R.id.comicbook_brief_author_text)).setText("作者: " + book.author);
			((TextView)findViewById(R.id.comicbook_brief_description_text)).setText(book.description);
		}

		Button readBtn = (Button)findViewById(R.id.comicbook_brief_read_btn);
		// Without a current chapter, the button keeps the label from its layout.
		if (BookShelf.currentComicChapter != null) {
			readBtn.setText("阅读: " + BookShelf.currentComicChapter.chapterName);
		}
		readBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ids are read at click time, not when the screen is built, so any change to
				// BookShelf made meanwhile is used.
				Bundle bundle = new Bundle();
				bundle.putInt("bookID", BookShelf.currentComicBookID);
				bundle.putInt("chapterID", BookShelf.currentComicBookChapterID);
				Iman360ActivitySwitch.switchToView(Iman360ComicbookBriefActivity.this, Iman360ActivitySwitch.MSG_SWITCH_TO_COMICREAD_VIEW, bundle, false);
			}
		});

		ViewGroup adViewLayout = Iman360SupportService.getDefaultBannerADView(this);
		if (adViewLayout != null) {
			LinearLayout adViewLinearLayout = (LinearLayout)findViewById(R.id.comicbook_brief_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}

	/**
	 * Asks whether to leave the app; okay exits it, cancel only closes the dialog. A screen inside
	 * the index tabs builds the dialog on its parent, the tab activity.
	 */
	public static void showAppExitConfirmDialog(Activity activity) {
		Activity dialogOwner = activity.getParent() != null ? activity.getParent() : activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogOwner);
		builder.setTitle(R.string.exit_app_title);
		builder.setMessage("您确定要退出漫画阅读吗?");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.okay_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// exitApp is given the screen that was passed in, not the dialog owner.
				Iman360MiniActivity.exitApp(activity);
			}
		});
		builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAppExitConfirmDialog(this);
			// Returning true consumes the back key, so the default finish does not run and the
			// screen stays open behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
