package appfactory.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import appfactory.cn.adplatform.AdSageLayout;
import appfactory.cn.adplatform.AdSageListener;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageFileUtil;

import com.quaviro.iman360Mini_649.TestSupport;

import java.io.File;
import java.time.Duration;

import org.robolectric.android.controller.ActivityController;

/** Test helpers for the AdSage library: a saved config of the test's own, a listener that counts. */
public class AdSageTestSupport {

	/** The saved config that AdSageManager reads before the offline asset. */
	public static File savedConfig(Activity activity) {
		AdSageAppInfoUtil.initAppInfoUtil(activity);
		return new File(AdSageAppInfoUtil.getPackageDataDir() + "/adsage_config/adsage_ad.config");
	}

	public static void writeConfig(Activity activity, String json) {
		File file = savedConfig(activity);
		file.getParentFile().mkdirs();
		AdSageFileUtil.writeStringToFile(file, json);
	}

	/** A config whose banner and full-screen lists are given as ration(...) entries joined by commas. */
	public static String config(int cycleTime, int transition, String banner, String fullScreen) {
		String extra = "{\"update_date\":1,\"cycle_time\":" + cycleTime + ",\"location_on\":0,"
				+ "\"country_on\":\"0\",\"click_on\":\"0\",\"transition\":" + transition + ","
				+ "\"background_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1},"
				+ "\"text_color_rgb\":{\"red\":255,\"green\":255,\"blue\":255,\"alpha\":0}}";
		return "{\"extra\":" + extra + ",\"cn_banner_rations\":[" + banner + "],\"cn_fullscreen_rations\":["
				+ fullScreen + "],\"en_banner_rations\":[],\"en_fullscreen_rations\":[]}";
	}

	public static String ration(int type, int weight, int priority, String key, int status) {
		return "{\"adPlatformID\":" + type + ",\"adsRatio\":" + weight + ",\"adPriority\":" + priority
				+ ",\"key\":\"" + key + "\",\"status\":" + status + "}";
	}

	/**
	 * Adds the layout to the activity's window, gives the window focus and makes it visible, as a
	 * shown screen does (Robolectric leaves a new window hidden until told). The short pauses let
	 * the round that each step starts give up before the next step, as on a device.
	 */
	public static void show(ActivityController<? extends Activity> controller, AdSageLayout layout)
			throws InterruptedException {
		controller.get().addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TestSupport.waitUntil(() -> false, 150);
		controller.windowFocusChanged(true);
		TestSupport.waitUntil(() -> false, 150);
		layout.getRootView().getViewRootImpl().dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The first visible descendant of the given class, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Counts what the layout tells its listener. */
	public static class Recorder implements AdSageListener {
		public volatile int received, failed, closed, receivedFull;

		public void onReceiveAd() { received++; }
		public void onFailedReceiveAd() { failed++; }
		public void onPresentScreen() {}
		public void onDismissScreen() {}
		public void onCloseFullAd() { closed++; }
		public void onReceiveFullScreenAd() { receivedFull++; }
		public void onFailedReceiveFullScreenAd() {}
		public void onFullScreenPresentScreen() {}
		public void onFullScreenDismissScreen() {}
	}
}
