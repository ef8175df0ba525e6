/*
 * Stand-in for the Baidu ad SDK (not the real SDK): the kind of ad asked for.
 */
package com.baidu.mobads;

public enum AdType {
	IMAGE
}
