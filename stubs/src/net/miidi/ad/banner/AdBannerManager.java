/*
 * Stand-in for the Miidi ad SDK (not the real SDK): the static set-up, only stored.
 */
package net.miidi.ad.banner;

import android.content.Context;

public class AdBannerManager {
	public static String appId;
	public static String appPassword;
	public static boolean testMode;

	public static void init(Context context, String id, String password, boolean isTest) {
		appId = id;
		appPassword = password;
		testMode = isTest;
	}
}
