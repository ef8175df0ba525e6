/*
 * Lists the user's cached comic books and lets them delete one. onCreate binds an initially empty
 * list to a ComicBookAdapter. It then starts a background task that reads each cached book's JSON
 * into the BookShelf singleton. On the UI thread, the task copies the shelf into the displayed
 * list with the current book first and hides the spinner. A delete button stores its book in
 * toRemoveBook, and a confirmation dialog then either removes it from the list and the cache or
 * clears the selection.
 */
package com.quaviro.iman360Mini_649;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quaviro.iman360Mini_649.adapter.ComicBookAdapter;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * used to display user's comicbooks
 */
public class Iman360BookShelfActivity extends Iman360ActivityBase
{
	private ListView comicBooksListView = null;
	private ProgressBar bookShelfViewProgressBar = null;
	private ArrayList<ComicBook> comicBooksList = null;
	private ComicBookAdapter comicBooksListAdapter = null;
	/**
	 * Holds the book picked by a delete button from the click, through the confirmation dialog, to
	 * removeMyReadComicBook. Pressing cancel clears it.
	 */
	private ComicBook toRemoveBook = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View bookShelfView = LayoutInflater.from(this).inflate(
				R.layout.bookshelf_view, null);
		setContentView(bookShelfView);

		bookShelfViewProgressBar = (ProgressBar) bookShelfView
				.findViewById(R.id.bookshelf_listview_progressbar);
		comicBooksListView = (ListView) bookShelfView
				.findViewById(R.id.bookshelf_view_list_container);

		View.OnClickListener comicDeleteBtnOnClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ImageButton myReadComicDeleteBtn = (ImageButton) v;
				// The book comes from the button's tag, so the dialog and the removal act on
				// whatever object the adapter stored there.
				toRemoveBook = (ComicBook) myReadComicDeleteBtn.getTag();
				showComicRemoveConfirmDialog();
			}
		};
		Drawable comicDeleteOpBtnDrawable = getResources().getDrawable(
				R.drawable.commicbook_listitem_delete_btn);
		comicBooksList = new ArrayList<ComicBook>();
		// The adapter wraps comicBooksList itself, so later adds and removes show after
		// notifyDataSetChanged.
		comicBooksListAdapter = new ComicBookAdapter(this, comicBooksList,
				comicDeleteOpBtnDrawable, comicDeleteBtnOnClick);
		comicBooksListView
				.setOnItemClickListener(Iman360MiniActivity.comicBookClickListener);
		comicBooksListView.setAdapter(comicBooksListAdapter);

		new AsyncTask<String, Integer, String>()
		{
			@Override
			protected String doInBackground(String... params)
			{
				// Runs on a worker thread and only fills BookShelf. The displayed list changes
				// only in onPostExecute, on the UI thread.
				loadBookShelfComicBooksCache(BookShelf.currentComicBookID);
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				ArrayList<ComicBook> allComicBooks = BookShelf.getInstance()
						.getAllComicBooks();

				for (int i = 0; i < allComicBooks.size(); i++)
				{
					ComicBook comicBook = allComicBooks.get(i);
					// The current book is matched by reference and moved to the front. For
					// example, shelf [A, C, B] with C current yields [C, A, B].
					if (comicBook != BookShelf.currentComicBook)
					{
						comicBooksList.add(comicBook);
					}
					else
					{
						comicBooksList.add(0, comicBook);
					}
					comicBooksListAdapter.notifyDataSetChanged();
				}

				// The spinner is hidden only once every shelf book has been added to the list.
				bookShelfViewProgressBar.setVisibility(View.GONE);
			}

		}.execute((String[]) null);

		ViewGroup adviewLayout = Iman360SupportService
				.getDefaultBannerADView(this);
		if (adviewLayout != null)
		{
			LinearLayout adViewLinearLayout = (LinearLayout) findViewById(R.id.bookshelf_adview_layout);
			adViewLinearLayout.addView(adviewLayout);
			addADViewLayout(adviewLayout);
		}
	}

	/***
	 * load all comicbooks from cache under: /iman360MiniBook/data/b/
	 * 
	 * @param exceptBookID
	 *            this book should not be read from cache
	 */
	private void loadBookShelfComicBooksCache(int exceptBookID)
	{
		// If testifyFile returns null, nothing is loaded from the cache.
		File comiCacheFh = Iman360Util
				.testifyFile("/iman360MiniBook/data/b/");
		if (comiCacheFh != null)
		{
			// 1: folders only
			ArrayList<File> comicDirFhs = Iman360Util.getFilesUnderFolder(
					comiCacheFh, "[0-9]+", 1);
			for (int i = 0; i < comicDirFhs.size(); i++)
			{
				File eachComicDirFh = comicDirFhs.get(i);
				// Folder names matched [0-9]+, so they parse as book ids, and the folder for
				// exceptBookID is skipped.
				int bookID = Integer.valueOf(eachComicDirFh.getName());
				if (bookID != exceptBookID)
				{
					// 2: files only
					ArrayList<File> comicFileFhs = Iman360Util
							.getFilesUnderFolder(eachComicDirFh, "^[0-9]+\\.j$",
									2);
					// Only the first file whose name is digits followed by .j is read. It is
					// parsed as JSON into a ComicBook, given its cached cover and added to the
					// shelf.
					if (comicFileFhs != null && comicFileFhs.size() > 0)
					{
						String jsonString = Iman360Util.readFileAsString(
								comicFileFhs.get(0));
						if (jsonString != null)
						{
							try
							{
								JSONObject jsonObj = new JSONObject(jsonString);
								ComicBook book = new ComicBook(jsonObj);
								book.loadCoverImageFromCache();
								BookShelf.getInstance().addComicBook(book);
							}
							catch (JSONException e)
							{
								// A malformed file is logged and that book is left out, and the
								// loop continues with the next folder.
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	private void showComicRemoveConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The title includes the book's name and relies on toRemoveBook having been set by the
		// delete click.
		builder.setTitle("您确认要删除漫画:" + toRemoveBook.comicBookName);
		builder.setIcon(R.drawable.commicbook_listitem_delete_btn);
		builder.setPositiveButton(R.string.okay_label,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						removeMyReadComicBook();
					}
				});

		builder.setNegativeButton(R.string.cancel_label,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						toRemoveBook = null;
					}
				});
		builder.create().show();
	}

	private void removeMyReadComicBook()
	{
		if (toRemoveBook != null)
		{
			comicBooksList.remove(toRemoveBook);
			comicBooksListAdapter.notifyDataSetChanged();

			// The book leaves the displayed list first, then the shelf removes its cached data by
			// id.
			BookShelf.getInstance().cleanComicBookFromCache(toRemoveBook.id);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean keyCaptured = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back always asks to confirm exiting the app and consumes the key instead of closing
			// this activity.
			Iman360ComicbookBriefActivity.showAppExitConfirmDialog(this);
			keyCaptured = true;
		}
		else
		{
			keyCaptured = super.onKeyDown(keyCode, event);
		}

		return keyCaptured;
	}
}
