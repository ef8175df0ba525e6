/*
 * Wraps android.util.Log under the tag "ADF", writing a message only when LOG_LEVEL_CUR is at or
 * below that message's level. Each level has three overloads: the bare message, the message with a
 * method name, and the message with class and method names. The last two are formatted by
 * buildMsg.
 */
package appfactory.cn.util;

import android.util.Log;

/**
 * 日志输出工具类。
 */
public class AdSageLog {

	private static final String APPF_LOG_TAG = "ADF";

	/**
	 * With the value 3, d and i calls print nothing while w and e print; a value of 1 lets every
	 * level through.
	 */
	private static int LOG_LEVEL_CUR = 3;

	private static final int ADSAGE_LOG_LEVEL_D = 1;

	private static final int ADSAGE_LOG_LEVEL_I = 2;

	private static final int ADSAGE_LOG_LEVEL_W = 3;

	private static final int ADSAGE_LOG_LEVEL_E = 4;

	public static void d(String msg) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_D) {
			Log.d(APPF_LOG_TAG, msg);
		}
	}

	public static void d(String msg, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_D) {
			Log.d(APPF_LOG_TAG, buildMsg(msg, fromMethod));
		}
	}

	public static void d(String msg, String fromClass, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_D) {
			Log.d(APPF_LOG_TAG, buildMsg(msg, fromClass, fromMethod));
		}
	}

	public static void i(String msg) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_I) {
			Log.i(APPF_LOG_TAG, msg);
		}
	}

	public static void i(String msg, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_I) {
			Log.i(APPF_LOG_TAG, buildMsg(msg, fromMethod));
		}
	}

	public static void i(String msg, String fromClass, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_I) {
			Log.i(APPF_LOG_TAG, buildMsg(msg, fromClass, fromMethod));
		}
	}

	public static void w(String msg) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_W) {
			Log.w(APPF_LOG_TAG, msg);
		}
	}

	public static void w(String msg, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_W) {
			Log.w(APPF_LOG_TAG, buildMsg(msg, fromMethod));
		}
	}

	public static void w(String msg, String fromClass, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_W) {
			Log.w(APPF_LOG_TAG, buildMsg(msg, fromClass, fromMethod));
		}
	}

	public static void e(String msg) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_E) {
			Log.e(APPF_LOG_TAG, msg);
		}
	}

	public static void e(String msg, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_E) {
			Log.e(APPF_LOG_TAG, buildMsg(msg, fromMethod));
		}
	}

	public static void e(String msg, String fromClass, String fromMethod) {
		if (LOG_LEVEL_CUR <= ADSAGE_LOG_LEVEL_E) {
			Log.e(APPF_LOG_TAG, buildMsg(msg, fromClass, fromMethod));
		}
	}

	private static String buildMsg(String str, String fromMethod) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(str);
		buffer.append("; @");
		buffer.append(fromMethod);
		return buffer.toString();
	}

	private static String buildMsg(String str, String fromClass,
			String fromMethod) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(str);
		buffer.append("; @");
		buffer.append(fromClass);
		buffer.append(" @");
		buffer.append(fromMethod);
		return buffer.toString();
	}

}
