/*
 * Stand-in for the AdChina ad SDK (not the real SDK): the static settings, only stored here so
 * that tests can read them.
 */
package com.adchina.android.ads;

public class AdManager {
	public static String resolution;
	public static String fullScreenAdspaceId;
	public static int refreshInterval;
	public static boolean showFullScreenTimer;
	public static int fullScreenTimerTextColor;
	public static int loadingImg;
	public static boolean debugMode;
	public static boolean logMode;
	public static String appName;
	public static String contentTargeting;
	public static String birthday;
	public static String postalCode;
	public static String telephoneNumber;

	public static void setResolution(String value) {
		resolution = value;
	}

	public static void setFullScreenAdspaceId(String value) {
		fullScreenAdspaceId = value;
	}

	public static void setRefershinterval(int value) {
		refreshInterval = value;
	}

	public static void setShowFullScreenTimer(boolean value) {
		showFullScreenTimer = value;
	}

	public static void setFullScreenTimerTextColor(int value) {
		fullScreenTimerTextColor = value;
	}

	public static void setLoadingImg(int value) {
		loadingImg = value;
	}

	public static void setDebugMode(boolean value) {
		debugMode = value;
	}

	public static void setLogMode(boolean value) {
		logMode = value;
	}

	public static void setAppName(String value) {
		appName = value;
	}

	public static void setContentTargeting(String value) {
		contentTargeting = value;
	}

	public static void setBirthday(String value) {
		birthday = value;
	}

	public static void setPostalCode(String value) {
		postalCode = value;
	}

	public static void setTelephoneNumber(String value) {
		telephoneNumber = value;
	}
}
