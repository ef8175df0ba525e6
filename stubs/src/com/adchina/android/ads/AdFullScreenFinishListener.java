/*
 * Stand-in for the AdChina ad SDK (not the real SDK): told when the shown full-screen ad closes.
 */
package com.adchina.android.ads;

import android.content.Context;

public interface AdFullScreenFinishListener {
	void finished(Context context, Object params);
}
