/*
 * Stand-in for the Miidi ad SDK (not the real SDK): the listener of AdView.
 */
package net.miidi.ad.banner;

public interface IAdViewNotifier {
	void onSwitchAdCb(AdView adView);

	void onFailedAdCb(String reason);

	void onClickedAdCb(AdView adView);
}
