/*
 * Reads and writes whole text files through FileReader and FileWriter, which use the platform
 * default charset. Every method catches its own I/O errors: reads report failure as null,
 * deleteFile reports it as false, and writes leave the file unwritten, with overwriteStringToFile
 * logging each failure at debug level.
 */
package appfactory.cn.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件工具类。
 */
public class AdSageFileUtil {

	/**
	 * Returns null if the file cannot be opened or a read fails; otherwise it returns the whole
	 * text, read in 1024-char chunks until read returns -1.
	 */
	public static String readStringFromFile(File file) {
		FileReader fr = null;
		try {
			fr = new FileReader(file);
		} catch (Exception e) {
			return null;
		}

		try {
			StringBuffer sBuffer = new StringBuffer();
			char[] buffer = new char[1024];
			int n = -1;
			while ((n = fr.read(buffer)) != -1) {
				sBuffer.append(buffer, 0, n);
			}
			fr.close();
			return sBuffer.toString();
		} catch (Exception ex) {
			try {
				fr.close();
			} catch (IOException e) {
			}
			return null;
		}
	}

	/**
	 * Deletes any existing file before recreating and writing it; unlike overwriteStringToFile, it
	 * creates no missing parent directories and logs nothing on failure.
	 */
	public static void writeStringToFile(File file, String str) {
		FileWriter fileWriter = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileWriter = new FileWriter(file);
			fileWriter.write(str);
			fileWriter.close();
		} catch (Exception e) {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	/**
	 * 将给定字符串str写入对应文件file<br>
	 * 会覆盖原来的同名文件
	 * 
	 * @param file
	 * @param str
	 */
	public static void overwriteStringToFile(File file, String str) {
		// A null file, null string or empty string writes nothing and returns before the delete,
		// so an existing file is left as it is.
		if(file == null || str == null || "".equals(str)) {
			AdSageLog.d("file == null || str == null || \"\".equals(str) return; @overwriteStringToFile");
			return;
		}

		// Set true only when createNewFile succeeded, whether after deleting the old file, in an
		// existing directory, or after mkdirs built the parent path; the write step below runs
		// only on true.
		boolean isParentDirOrFileExist = false;
		if (file.exists()) {
			file.delete();
			try {
				isParentDirOrFileExist = file.createNewFile();
			} catch (IOException e) {
				AdSageLog.d("文件存在，但创建新文件时发生IOException； @overwriteStringToFile");
			}
		} else {
			File parentDir = file.getParentFile();
			// getParentFile returns null for a path with no parent directory: the file goes in the
			// current directory.
			if (parentDir == null || parentDir.exists()) {
				try {
					isParentDirOrFileExist = file.createNewFile();
				} catch (IOException e) {
					AdSageLog.d("目录存在，但创建新文件时发生IOException； @overwriteStringToFile");
				}
			} else {
				isParentDirOrFileExist = parentDir.mkdirs();
				if (isParentDirOrFileExist) {
					try {
						isParentDirOrFileExist = file.createNewFile();
					} catch (IOException e) {
						AdSageLog.d("目录不存在，但创建新文件时发生IOException； @overwriteStringToFile");
					}
				} else {
					AdSageLog.d("目录不存在，创建目录失败； @overwriteStringToFile");
				}
			}
		}
		
		if(isParentDirOrFileExist) {
			FileWriter fw = null;
			try {
				fw = new FileWriter(file);
				fw.write(str);
			} catch (IOException e) {
				AdSageLog.d("目录存在，写入文件时发生IOException； @overwriteStringToFile");
			} finally {
				try {
					if(null != fw) {
						fw.close();
					} else {
						AdSageLog.d("输出流为null； @overwriteStringToFile");
					}
				} catch (IOException e) {
					AdSageLog.d("写入文件正常，关闭输出流时发生IOException； @overwriteStringToFile");
				}
			}

		} else {
			AdSageLog.d("最终检测文件不存在，无写入操作； @overwriteStringToFile");
		}
		
	}

	/**
	 * Null gives false; otherwise the result of File.delete is returned.
	 */
	public static boolean deleteFile(File file) {
		if (null != file) {
			return file.delete();
		}
		return false;
	}

}
