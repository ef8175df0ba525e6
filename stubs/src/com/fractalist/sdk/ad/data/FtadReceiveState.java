/*
 * Stand-in for the AdMarket (Fractalist) ad SDK (not the real SDK): why a receive failed. The
 * stand-in never fails, so it has no values.
 */
package com.fractalist.sdk.ad.data;

public enum FtadReceiveState {
}
