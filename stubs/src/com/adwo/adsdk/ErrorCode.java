/*
 * Stand-in for the Adwo ad SDK (not the real SDK): the reason given with a failed request.
 */
package com.adwo.adsdk;

public class ErrorCode {
	private final int errorCode;

	public ErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
