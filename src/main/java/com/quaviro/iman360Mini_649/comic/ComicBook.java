package com.quaviro.iman360Mini_649.comic;

import android.graphics.drawable.Drawable;

import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comic book built from its meta JSON; its chapters come from the preface. Its cache folder is
 * "/iman360MiniBook/data/b/<id>/": meta "<id>.j", preface "p.j", cover "c.i".
 */
public class ComicBook {
	public int id;
	public String comicBookName;
	public String coverURL;
	public String author;
	public String description;

	private Drawable cover = null;
	private ArrayList<ComicChapter> chapters = new ArrayList<ComicChapter>();

	/**
	 * From the meta layout {"id", "title", "description", "author", "cover", ...}; "id" may be a
	 * string.
	 */
	public ComicBook(JSONObject meta) throws JSONException {
		id = meta.getInt("id");
		comicBookName = meta.getString("title");
		description = meta.optString("description", "");
		author = meta.optString("author", "");
		coverURL = meta.optString("cover", null);
	}

	/**
	 * The book's cache folder, ending with "/".
	 */
	String getCacheDirPath() {
		return Iman360Config.comicBookCacheDir + id + "/";
	}

	/**
	 * Writes the meta JSON as "<id>.j".
	 */
	public boolean writeJsonCache(JSONObject meta) {
		return writeJson(getCacheDirPath() + id + ".j", meta);
	}

	/**
	 * Writes the preface JSON as "p.j".
	 */
	public boolean writePrefaceCache(JSONObject preface) {
		return writeJson(getCacheDirPath() + Iman360Config.comicBookPrefaceFileName, preface);
	}

	/**
	 * Builds the chapter list from the preface's "sections". A chapter already known keeps its
	 * object (only its name is updated). False, with the list left as it was, on bad data.
	 */
	public boolean loadPrefaceFromJson(JSONObject preface) {
		if (preface == null) {
			return false;
		}
		try {
			JSONArray sections = preface.getJSONArray("sections");
			ArrayList<ComicChapter> newChapters = new ArrayList<ComicChapter>();
			for (int i = 0; i < sections.length(); i++) {
				JSONObject section = sections.getJSONObject(i);
				int chapterID = section.getInt("id");
				String chapterName = section.getString("title");
				ComicChapter chapter = getComicChapter(chapterID);
				if (chapter == null) {
					chapter = new ComicChapter(this, chapterID, chapterName);
				} else {
					chapter.chapterName = chapterName;
				}
				newChapters.add(chapter);
			}
			chapters = newChapters;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * loadPrefaceFromJson with the cached "p.j"; false when it is missing or bad.
	 */
	public boolean loadPrefaceCache() {
		File prefaceFh = Iman360Util.testifyFile(getCacheDirPath() + Iman360Config.comicBookPrefaceFileName);
		String prefaceStr = Iman360Util.readFileAsString(prefaceFh);
		if (prefaceStr == null) {
			return false;
		}
		try {
			return loadPrefaceFromJson(new JSONObject(prefaceStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ComicChapter getComicChapter(int chapterID) {
		for (ComicChapter chapter : chapters) {
			if (chapter.id == chapterID) {
				return chapter;
			}
		}
		return null;
	}

	/**
	 * The chapters in the preface's order.
	 */
	public ArrayList<ComicChapter> getComicChapters() {
		return chapters;
	}

	public String getCoverDrawableCachePath() {
		return getCacheDirPath() + "c.i";
	}

	/**
	 * Sets the cover from the cached "c.i"; true when that file decodes.
	 */
	public boolean loadCoverImageFromCache() {
		File coverFh = Iman360Util.testifyFile(getCoverDrawableCachePath());
		if (coverFh != null) {
			Drawable drawable = Drawable.createFromPath(coverFh.getAbsolutePath());
			if (drawable != null) {
				cover = drawable;
				return true;
			}
		}
		return false;
	}

	public void setCover(Drawable cover) {
		this.cover = cover;
	}

	public Drawable getCover() {
		return cover;
	}

	static boolean writeJson(String path, JSONObject json) {
		if (json == null) {
			return false;
		}
		try {
			return Iman360Util.writeFile(path, json.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
}
