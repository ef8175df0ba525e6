/*
 * Stand-in for the Baidu ad SDK (not the real SDK): the listener that AdService reports to.
 */
package com.baidu.mobads;

public interface AdViewListener {
	void onAdReady();

	void onAdShow();

	void onAdSwitch();

	void onAdFailed(String reason);

	void onAdClick();
}
