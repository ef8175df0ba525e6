/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): the ad that listener callbacks name.
 */
package com.suizong.mobplate.ads;

public interface Ad {
}
