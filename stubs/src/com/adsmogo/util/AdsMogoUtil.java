/*
 * Stand-in for the AdsMogo SDK (not the real SDK): the log tag.
 */
package com.adsmogo.util;

public class AdsMogoUtil {
	public static final String ADMOGO = "AdsMogo";
}
