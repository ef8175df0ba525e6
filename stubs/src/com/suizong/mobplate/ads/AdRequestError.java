/*
 * Stand-in for the MobPlate ad SDK (not the real SDK): the reason given with a failed request;
 * the stand-in never fails, so there are none.
 */
package com.suizong.mobplate.ads;

public enum AdRequestError {
}
