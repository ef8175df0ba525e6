/*
 * Stand-in for the Vpon ad SDK (not the real SDK): the regional ad platform.
 */
package com.vpon.adon.android;

public enum AdOnPlatform {
	CN
}
