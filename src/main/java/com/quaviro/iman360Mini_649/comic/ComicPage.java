package com.quaviro.iman360Mini_649.comic;

import android.graphics.drawable.Drawable;

import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;

/**
 * A page of a chapter; its image is cached as "<pageId>.i" in the chapter's folder.
 */
public class ComicPage {
	public int id;
	public int sortRank;
	public String pageDrawableURL;
	public ComicChapter ownerChapter;

	public ComicPage(ComicChapter ownerChapter, int id, int sortRank, String pageDrawableURL) {
		this.ownerChapter = ownerChapter;
		this.id = id;
		this.sortRank = sortRank;
		this.pageDrawableURL = pageDrawableURL;
	}

	public String getDrawableCachePath() {
		return ownerChapter.getCacheDirPath() + id + ".i";
	}

	/**
	 * The page image decoded from its cache file, null when it is not there or does not decode.
	 */
	public Drawable getPageDrawable() {
		File fh = Iman360Util.testifyFile(getDrawableCachePath());
		if (fh == null) {
			return null;
		}
		return Drawable.createFromPath(fh.getAbsolutePath());
	}
}
