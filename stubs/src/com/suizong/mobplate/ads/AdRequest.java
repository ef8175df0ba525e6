/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): an ad request; its settings are ignored.
 */
package com.suizong.mobplate.ads;

import java.util.Map;

public class AdRequest {
	public void setTesting(boolean testing) {
	}

	public void setExtras(Map<String, String> extras) {
	}
}
