/*
 * Stand-in for the SmartMad ad SDK (not the real SDK): SDK configuration, only stored.
 */
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	static String applicationId;

	public static void setApplicationId(Context context, String id) {
		applicationId = id;
	}
}
