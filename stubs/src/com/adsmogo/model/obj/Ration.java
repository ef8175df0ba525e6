/*
 * Stand-in for the AdsMogo SDK (not the real SDK): the network entry handed to an adapter.
 */
package com.adsmogo.model.obj;

public class Ration {
	/** The network key; AdsMogoLayout sets it to its own key. */
	public String key;
}
