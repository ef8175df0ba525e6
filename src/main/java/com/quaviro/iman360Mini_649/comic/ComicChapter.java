package com.quaviro.iman360Mini_649.comic;

import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chapter of a comic book. Its cache folder "<book>/<chapter>/" holds the pages JSON "p.j",
 * the page images "<pageId>.i" and the read mark "sr.mrk". Used as a Hashtable key by identity.
 */
public class ComicChapter {
	public int id;
	public String chapterName;
	public ComicBook ownerBook;
	/** every page image is in the cache */
	public boolean isPagesDownloaded = false;
	/** the pages list is known */
	public boolean isPagesLoaded = false;

	private ArrayList<ComicPage> pages = new ArrayList<ComicPage>();
	private int currentPageSortRank = -1;

	public ComicChapter(ComicBook ownerBook, int id, String chapterName) {
		this.ownerBook = ownerBook;
		this.id = id;
		this.chapterName = chapterName;
	}

	/**
	 * The chapter's cache folder, ending with "/".
	 */
	String getCacheDirPath() {
		return ownerBook.getCacheDirPath() + id + "/";
	}

	private String getPagesJsonCachePath() {
		return getCacheDirPath() + Iman360Config.comicChapterPagesFileName;
	}

	/**
	 * loadPagesFromJson with the cached "p.j"; false when it is missing or bad.
	 */
	public boolean loadPagesFromCache() {
		String pagesStr = Iman360Util.readFileAsString(Iman360Util.testifyFile(getPagesJsonCachePath()));
		if (pagesStr == null) {
			return false;
		}
		try {
			return loadPagesFromJson(new JSONObject(pagesStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean writePagesJsonCache(JSONObject pagesJson) {
		return ComicBook.writeJson(getPagesJsonCachePath(), pagesJson);
	}

	/**
	 * Builds the pages, ordered by sort rank, from {"files": [{"id", "sort_rank", "url"}, ...]}.
	 * False, with the pages left as they were, on bad data.
	 */
	public synchronized boolean loadPagesFromJson(JSONObject pagesJson) {
		if (pagesJson == null) {
			return false;
		}
		try {
			JSONArray files = pagesJson.getJSONArray("files");
			ArrayList<ComicPage> newPages = new ArrayList<ComicPage>();
			for (int i = 0; i < files.length(); i++) {
				JSONObject file = files.getJSONObject(i);
				newPages.add(new ComicPage(this, file.getInt("id"), file.getInt("sort_rank"), file.getString("url")));
			}
			Collections.sort(newPages, new Comparator<ComicPage>() {
				public int compare(ComicPage a, ComicPage b) {
					return a.sortRank < b.sortRank ? -1 : (a.sortRank == b.sortRank ? 0 : 1);
				}
			});
			pages = newPages;
			isPagesLoaded = true;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public synchronized int getComicPagesCount() {
		return pages.size();
	}

	/**
	 * The page at index in sort rank order, null when out of range.
	 */
	public synchronized ComicPage getComicPageByIndex(int index) {
		return (index >= 0 && index < pages.size()) ? pages.get(index) : null;
	}

	/**
	 * True when the chapter's "p.j" is in the cache.
	 */
	public boolean isPagesLoadableFromCache() {
		return Iman360Util.testifyFile(getPagesJsonCachePath()) != null;
	}

	/**
	 * True when the pages are known and every page image is in the cache. With loadFromCache the
	 * pages are first loaded from the cache when not yet known.
	 */
	public boolean verifyComicPagesDownloaded(boolean loadFromCache) {
		if (!isPagesLoaded && loadFromCache) {
			loadPagesFromCache();
		}
		if (!isPagesLoaded) {
			return false;
		}
		int pagesCount = getComicPagesCount();
		if (pagesCount == 0) {
			return false;
		}
		for (int i = 0; i < pagesCount; i++) {
			ComicPage page = getComicPageByIndex(i);
			File fh = (page != null) ? Iman360Util.testifyFile(page.getDrawableCachePath()) : null;
			if (fh == null || fh.length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the sort rank of the page last read from "sr.mrk"; true when found.
	 */
	public boolean loadReadPageMarkCache() {
		File markFh = Iman360Util.testifyFile(getCacheDirPath() + Iman360Config.comicChapterReadPageMarkFileName);
		String markStr = Iman360Util.readFileAsString(markFh);
		if (markStr != null) {
			try {
				currentPageSortRank = Integer.parseInt(markStr.trim());
				return true;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The sort rank of the page last read, -1 until known.
	 */
	public int getCurrentPageSortRank() {
		return currentPageSortRank;
	}

	/**
	 * Sets the sort rank of the page being read and writes it to "sr.mrk".
	 */
	public boolean writeReadPageMarkCache(int sortRank) {
		currentPageSortRank = sortRank;
		return Iman360Util.writeFile(getCacheDirPath() + Iman360Config.comicChapterReadPageMarkFileName,
				String.valueOf(sortRank).getBytes());
	}

	/**
	 * Removes the chapter's folder (pages, images and read mark) from the cache and forgets the
	 * pages and the read mark.
	 */
	public synchronized void cleanPagesCache() {
		File chapterDirFh = Iman360Util.testifyFile(getCacheDirPath());
		if (chapterDirFh != null) {
			Iman360Util.removeFile(chapterDirFh);
		}
		pages = new ArrayList<ComicPage>();
		isPagesDownloaded = false;
		isPagesLoaded = false;
		currentPageSortRank = -1;
	}
}
