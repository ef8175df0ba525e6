/*
 * Stand-in for the MobWin ad SDK (not the real SDK): the listener of AdView.
 */
package com.tencent.mobwin;

public interface AdListener {
	void onReceiveAd();

	void onReceiveFailed(int errorId);
}
