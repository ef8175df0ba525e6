/*
 * Stand-in for the AdMob ad SDK (not the real SDK): banner sizes in dp; the smart banner has no
 * fixed size and reports 0 by 0.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(0, 0);
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
