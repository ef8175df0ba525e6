/*
 * The launcher that stubs/start.sh runs: it plays the Android host's part under Robolectric, as a
 * launcher does, and no more. It starts Iman360MiniActivity, waits until its loading ends, and
 * prints what each screen shows (the texts of its views), any dialog, and each activity that
 * starts; the index's tabs are opened one by one, as Robolectric does not start them. It is not a
 * test: the normal test run leaves it out.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.Iman360MiniActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Iman360Start {
	/** How long the loading may take, and how long each tab screen is given for its own loading. */
	private static final long LOADING_MILLIS = 60000;
	private static final long TAB_MILLIS = 3000;

	@Test
	public void start() throws Exception {
		Activity loading = open(new Intent(RuntimeEnvironment.getApplication(), Iman360MiniActivity.class), 0);

		// The loading runs in an AsyncTask on a real thread; it ends by starting the index or by
		// showing a dialog.
		long end = System.currentTimeMillis() + LOADING_MILLIS;
		while (shadowOf(loading).peekNextStartedActivity() == null
				&& ShadowAlertDialog.getLatestAlertDialog() == null) {
			if (System.currentTimeMillis() > end) {
				System.out.println("== loading did not end within " + LOADING_MILLIS / 1000 + " s");
				return;
			}
			idle(100);
		}
		System.out.println("== loading ended");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("  [" + button.getText() + "]");
				}
			}
		}

		Intent intent;
		while ((intent = shadowOf(loading).getNextStartedActivity()) != null) {
			Activity activity = open(intent, 0);
			if (activity instanceof TabActivity) {
				openTabs((TabActivity) activity);
			}
		}
		// What the screens above started is only named.
		while ((intent = shadowOf(loading).getNextStartedActivity()) != null) {
			System.out.println("== started " + intent);
		}
	}

	/** Prints the index's tab labels, then opens each tab's screen and prints it. */
	private static void openTabs(TabActivity index) throws Exception {
		ShadowTabHost tabHost = shadowOf(index.getTabHost());
		// The shadow keeps the tabs added but has no getter for them.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(tabHost, "tabSpecs");
		StringBuilder labels = new StringBuilder("== tabs:");
		for (TabHost.TabSpec spec : specs) {
			labels.append(" [").append(shadowOf(spec).getIndicatorLabel()).append("]");
		}
		System.out.println(labels);
		for (TabHost.TabSpec spec : specs) {
			System.out.println("== tab " + shadowOf(spec).getIndicatorLabel());
			open(shadowOf(spec).getContentAsIntent(), TAB_MILLIS);
		}
	}

	/**
	 * Starts the activity that the intent names, lets it run for the given time, and prints its
	 * screen. An intent without a class (a URL to view, say) is only printed.
	 */
	private static Activity open(Intent intent, long millis) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("== started " + intent);
			return null;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== started " + type.getName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(millis);
		System.out.println("== screen " + type.getSimpleName());
		printViews(activity.getWindow().getDecorView());
		return activity;
	}

	/** The texts of the visible views, and the size of each picture shown. */
	private static void printViews(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (view instanceof ImageView && !(view instanceof ImageButton)) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable != null && drawable.getIntrinsicWidth() > 0) {
				System.out.println("  [图片 " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i));
			}
		}
	}

	/** Runs what is due on the main looper, again and again for the given time. */
	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		shadowOf(Looper.getMainLooper()).idle();
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
