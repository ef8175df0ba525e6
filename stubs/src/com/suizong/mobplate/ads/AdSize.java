/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): banner sizes.
 */
package com.suizong.mobplate.ads;

public enum AdSize {
	BANNER, PAD_BANNER, PAD_LEADERBOARD, PAD_RECT
}
