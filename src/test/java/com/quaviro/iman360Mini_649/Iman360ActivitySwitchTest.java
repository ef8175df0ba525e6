/*
 * Checks the intents that Iman360ActivitySwitch builds for email, SMS, URL, home screen and the
 * app's own screens. Each case runs on a plain Activity from from(), which destroys the previous
 * one, and reads the recorded intent with next(). The last boolean argument of each switch call
 * decides whether the calling activity finishes, which the tests check through isFinishing. With
 * Robolectric's activity checking on, unhandled intents produce a hint toast instead.
 */
package com.quaviro.iman360Mini_649;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Iman360ActivitySwitchTest {
	/**
	 * The current source activity. tearDown destroys whichever one is left.
	 */
	private ActivityController<Activity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/**
	 * Tearing down the previous activity first gives each case a fresh activity, so isFinishing
	 * reflects only the call under test.
	 */
	private Activity from() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(Activity.class).setup();
		return controller.get();
	}

	private Intent next() {
		// Pops the oldest recorded intent; null when none was started.
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void emailSmsUrlAndHomeScreenIntents() {
		Activity a = from();
		// false keeps the caller open, in contrast with the home-screen call that passes true.
		Iman360ActivitySwitch.switchToEmailView(a, "a@mail.example", "主题", "正文", false);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertEquals("主题", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("正文", email.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] {"a@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(a.isFinishing());
		// Several addresses separated by ';' become separate entries of EXTRA_EMAIL; a null
		// subject and body still send.
		Iman360ActivitySwitch.switchToEmailView(a, "a@mail.example;b@mail.example", null, null, false);
		email = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"a@mail.example", "b@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Iman360ActivitySwitch.switchToSMSView(a, "123", "你好", false);
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:123", sms.getDataString());
		assertEquals("你好", sms.getStringExtra("sms_body"));

		Iman360ActivitySwitch.switchToURLView(a, "http://www.comicsite.example/a.png", "image/png", false);
		Intent typed = next();
		assertEquals(Intent.ACTION_VIEW, typed.getAction());
		assertEquals("http://www.comicsite.example/a.png", typed.getDataString());
		assertEquals("image/png", typed.getType());
		// The overload without a MIME type carries just the data URI.
		Iman360ActivitySwitch.switchToURLView(a, "http://www.comicsite.example/", false);
		assertEquals("http://www.comicsite.example/", next().getDataString());

		Iman360ActivitySwitch.switchToView(a, Iman360ActivitySwitch.MSG_SWITCH_TO_APPLICATION_HOME_SCREEN, null, true);
		Intent home = next();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void switchToViewCodesStartTheirScreensWithTheBundleAndOthersNothing() {
		// Paired with screens by index; each code is expected to open that screen and carry the
		// bundle's "id".
		int[] codes = {1, 2, 8, 9, 12};
		Class<?>[] screens = {Iman360ComicbookActivity.class, Iman360IndexTabActivity.class,
				Iman360ComicReadActivity.class, Iman360ComicReadHelpActivity.class, Iman360WebsiteActivity.class};
		Bundle bundle = new Bundle();
		bundle.putInt("id", 649);
		for (int i = 0; i < codes.length; i++) {
			Activity a = from();
			Iman360ActivitySwitch.switchToView(a, codes[i], bundle, true);
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(649, intent.getIntExtra("id", -1));
			assertTrue(a.isFinishing());
		}
		Activity a = from();
		// This code starts no activity, and the caller is not finished even though true is passed.
		Iman360ActivitySwitch.switchToView(a, Iman360ActivitySwitch.MSG_SWITCH_TO_SEARCH_VIEW, bundle, true);
		assertNull(next());
		assertFalse(a.isFinishing());
	}

	@Test
	public void noHandlingAppShowsHintAndKeepsTheScreen() {
		Activity a = from();
		// With checking on, Robolectric starts only intents some activity resolves; none is
		// registered for these, so the hint toast shows.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Iman360ActivitySwitch.switchToEmailView(a, null, null, "正文", true);
		assertEquals("您的手机不支持此操作", ShadowToast.getTextOfLatestToast());
		Iman360ActivitySwitch.switchToSMSView(a, null, "你好", true);
		// The SMS attempt adds a second toast.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		// nothing to send: nothing starts
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		Iman360ActivitySwitch.switchToEmailView(a, null, null, null, true);
		Iman360ActivitySwitch.switchToSMSView(a, null, null, true);
		assertNull(next());
		assertFalse(a.isFinishing());
	}
}
