/*
 * Stand-in for the AdMob ad SDK (not the real SDK): an ad request, with nothing to set.
 */
package com.google.ads;

public class AdRequest {
	/** Failure reasons; the stand-in never fails, so there are none. */
	public enum ErrorCode {
	}
}
