/*
 * Stand-in for the Youmi ad SDK (not the real SDK): SDK configuration, only stored.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	static String appId;
	static String appSecret;
	static int requestInterval;
	static boolean testMode;

	public static void init(Context context, String id, String secret, int interval,
			boolean isTestMode) {
		appId = id;
		appSecret = secret;
		requestInterval = interval;
		testMode = isTestMode;
	}
}
