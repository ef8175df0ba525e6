/*
 * Stand-in for the Adwo ad SDK (not the real SDK): the SDK's browser activity, present only so
 * that the SDK can be found by name.
 */
package com.adwo.adsdk;

import android.app.Activity;

public class AdwoAdBrowserActivity extends Activity {
}
