/*
 * Stand-in for the InMobi ad SDK (not the real SDK): an ad request; its settings are ignored.
 */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public void setTestMode(boolean testMode) {
	}

	/** Failure reasons; the stand-in never fails, so there are none. */
	public enum ErrorCode {
	}
}
