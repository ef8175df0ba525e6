/*
 * Stand-in for the AdsMogo SDK (not the real SDK): targeting values kept in static fields, null
 * until set.
 */
package com.adsmogo.util;

public class AdsMogoTargeting {
	private static String appName;
	private static String keywords;
	private static String birthday;
	private static String postalCode;

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String value) {
		appName = value;
	}

	public static String getKeywords() {
		return keywords;
	}

	public static void setKeywords(String value) {
		keywords = value;
	}

	public static String getBirthday() {
		return birthday;
	}

	public static void setBirthday(String value) {
		birthday = value;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static void setPostalCode(String value) {
		postalCode = value;
	}
}
