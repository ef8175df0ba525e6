/*
 * Stand-in, not a real SDK: the plain placeholder view that every ad SDK stand-in in stubs/ shows
 * instead of a network's ad, a solid shape in the network's colour with its name on it. No
 * network, no timers: an SDK stand-in reports its ad through report(), on the main thread.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlaceholderAdView extends RelativeLayout {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PlaceholderAdView(Context context, String networkName, int color) {
		super(context);
		setBackgroundColor(color);
		setMinimumHeight(50);
		TextView nameView = new TextView(context);
		nameView.setText(networkName + " 广告");
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nameView, params);
	}

	/** Runs an SDK callback on the main thread, as the SDKs call their listeners. */
	public static void report(Runnable callback) {
		mainHandler.post(callback);
	}
}
