package com.quaviro.iman360Mini_649.util;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helpers for the comic cache. Every String path is relative to the external storage root
 * (the SD card), e.g. "/iman360MiniBook/data/b/649/p.j".
 */
public class Iman360Util {
	/** kind for getFilesUnderFolder: folders only */
	private static final int FILES_FOLDERS = 1;
	/** kind for getFilesUnderFolder: files only */
	private static final int FILES_FILES = 2;

	/**
	 * Absolute path of a path relative to the storage root.
	 */
	public static String getAbsFilePath(String path) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	/**
	 * The File at path when it exists, else null.
	 */
	public static File testifyFile(String path) {
		if (path == null) {
			return null;
		}
		File fh = new File(getAbsFilePath(path));
		return fh.exists() ? fh : null;
	}

	/**
	 * Creates the parent folders and the file, or the folder itself when path ends with "/".
	 * An existing file is kept as it is. Returns null on failure.
	 */
	public static File prepareFile(String path) {
		if (path == null) {
			return null;
		}
		File fh = new File(getAbsFilePath(path));
		try {
			if (path.endsWith("/")) {
				if (!fh.isDirectory() && !fh.mkdirs()) {
					return null;
				}
			} else {
				File parent = fh.getParentFile();
				if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
					return null;
				}
				if (!fh.isFile() && !fh.createNewFile()) {
					return null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
		return fh;
	}

	/**
	 * The whole file as UTF-8 text, or null on failure.
	 */
	public static String readFileAsString(File fh) {
		if (fh == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(fh);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1) {
				baos.write(data, 0, count);
			}
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return null;
	}

	/**
	 * Entries of a folder given relative to the storage root; see the File variant.
	 */
	public static ArrayList<File> getFilesUnderFolder(String folder, String nameRegex, int kind) {
		return getFilesUnderFolder(testifyFile(folder), nameRegex, kind);
	}

	/**
	 * Entries of folder, sorted by name, whose names match nameRegex (null: any name). kind -1
	 * gives folders and files, 1 folders only, 2 files only. Never null.
	 */
	public static ArrayList<File> getFilesUnderFolder(File folder, String nameRegex, int kind) {
		ArrayList<File> result = new ArrayList<File>();
		File[] fhs = (folder != null) ? folder.listFiles() : null;
		if (fhs != null) {
			Arrays.sort(fhs);
			for (File fh : fhs) {
				if (kind == FILES_FOLDERS && !fh.isDirectory()) {
					continue;
				}
				if (kind == FILES_FILES && !fh.isFile()) {
					continue;
				}
				if (nameRegex != null && !fh.getName().matches(nameRegex)) {
					continue;
				}
				result.add(fh);
			}
		}
		return result;
	}

	public static boolean copyFile(File from, File to) {
		if (from == null || to == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(from);
			return writeStream(in, new FileOutputStream(to));
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(in);
		}
		return false;
	}

	/**
	 * Writes the stream to path, creating the file if needed. The stream is closed in any case.
	 */
	public static boolean writeInputstreamToFile(InputStream is, String path) {
		if (is == null) {
			return false;
		}
		File fh = prepareFile(path);
		if (fh == null) {
			closeQuietly(is);
			return false;
		}
		try {
			return writeStream(is, new FileOutputStream(fh));
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(is);
		}
		return false;
	}

	public static boolean writeFile(String path, byte[] data) {
		if (data == null) {
			return false;
		}
		return writeInputstreamToFile(new ByteArrayInputStream(data), path);
	}

	/**
	 * Deletes a file, or a folder with everything under it.
	 */
	public static boolean removeFile(File fh) {
		if (fh == null) {
			return false;
		}
		if (fh.isDirectory()) {
			File[] children = fh.listFiles();
			if (children != null) {
				for (File child : children) {
					removeFile(child);
				}
			}
		}
		return fh.delete();
	}

	/**
	 * Copies in to out and closes both.
	 */
	private static boolean writeStream(InputStream in, OutputStream out) {
		try {
			byte[] data = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1) {
				out.write(data, 0, count);
			}
			out.close();
			out = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return false;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				;
			}
		}
	}
}
