/*
 * Stand-in for the AdMob ad SDK (not the real SDK): the ad that listener callbacks name.
 */
package com.google.ads;

public interface Ad {
}
