package com.quaviro.iman360Mini_649.comic;

import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comic books known to the app, one per id, plus the book and chapter being read.
 */
public class BookShelf {
	public static int currentComicBookID = -1;
	public static int currentComicBookChapterID = -1;
	public static ComicBook currentComicBook = null;
	public static ComicChapter currentComicChapter = null;

	private static BookShelf instance = null;

	private ArrayList<ComicBook> comicBooks = new ArrayList<ComicBook>();

	private BookShelf() {

	}

	public static synchronized BookShelf getInstance() {
		if (instance == null) {
			instance = new BookShelf();
		}
		return instance;
	}

	public static synchronized void finalizeInstance() {
		instance = null;
	}

	/**
	 * Builds the book from its cached meta "<book>/<book>.j", loads its cached cover and puts it
	 * on the shelf in place of any older copy. Returns null when there is no readable meta.
	 */
	public ComicBook loadAComicBookFromCache(int bookID) {
		File metaFh = Iman360Util.testifyFile(Iman360Config.comicBookCacheDir + bookID + "/" + bookID + ".j");
		String metaStr = Iman360Util.readFileAsString(metaFh);
		if (metaStr == null) {
			return null;
		}
		try {
			ComicBook book = new ComicBook(new JSONObject(metaStr));
			book.loadCoverImageFromCache();
			addComicBook(book);
			return book;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The shelf's own list, in the order the books were added.
	 */
	public synchronized ArrayList<ComicBook> getAllComicBooks() {
		return comicBooks;
	}

	/**
	 * Adds the book, replacing a book with the same id at its place.
	 */
	public synchronized void addComicBook(ComicBook book) {
		if (book == null) {
			return;
		}
		for (int i = 0; i < comicBooks.size(); i++) {
			if (comicBooks.get(i).id == book.id) {
				comicBooks.set(i, book);
				return;
			}
		}
		comicBooks.add(book);
	}

	public synchronized ComicBook getComicBook(int bookID) {
		for (ComicBook book : comicBooks) {
			if (book.id == bookID) {
				return book;
			}
		}
		return null;
	}

	/**
	 * Drops the book from the shelf and removes its whole folder from the cache.
	 */
	public synchronized void cleanComicBookFromCache(int bookID) {
		ComicBook book = getComicBook(bookID);
		if (book != null) {
			comicBooks.remove(book);
		}
		File bookDirFh = Iman360Util.testifyFile(Iman360Config.comicBookCacheDir + bookID + "/");
		if (bookDirFh != null) {
			Iman360Util.removeFile(bookDirFh);
		}
	}
}
