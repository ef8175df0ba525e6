/*
 * Checks that AdSageManager builds its supported ration list and extra settings from a config
 * file. The cases are the bundled offline asset, a config with no ration lists, the country
 * switch, and filtering by ad size. Each test runs against its own Robolectric activity. Its saved
 * config is written beforehand through the shared test support helpers and deleted in tearDown, so
 * no test reads another test's config.
 */
package appfactory.cn.adplatform;

import static appfactory.cn.AdSageTestSupport.config;
import static appfactory.cn.AdSageTestSupport.ration;
import static appfactory.cn.AdSageTestSupport.savedConfig;
import static appfactory.cn.AdSageTestSupport.writeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageFileUtil;
import appfactory.cn.util.AdSageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSageManagerTest {
	/**
	 * JUnit creates a new instance for each test method, so every test gets a freshly set up
	 * activity of its own.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

	@After
	public void tearDown() {
		// Deleting the saved config stops it from leaking into a later test, which would otherwise
		// read whatever file was left behind.
		savedConfig(controller.get()).delete();
		controller.destroy();
	}

	/**
	 * Turns rations into their network type numbers in list order, so one list comparison checks
	 * both which networks remain and their order.
	 */
	private static List<Integer> types(List<AdSageRation> rations) {
		List<Integer> types = new ArrayList<Integer>();
		for (AdSageRation ration : rations) {
			types.add(ration.type);
		}
		return types;
	}

	@Test
	public void readsTheOfflineAssetWhenNothingIsSavedAndSavesIt() {
		Activity activity = controller.get();
		File saved = savedConfig(activity);
		// With nothing saved, the manager falls back to the bundled offline asset and then writes
		// that asset to this file.
		saved.delete();
		// a layout without a publish id starts nothing; the manager needs it only to try adapters
		AdSageLayout idle = new AdSageLayout(activity, "");
		AdSageManager manager = new AdSageManager(activity, idle, "iman360mini649", AdSageSize.AdSageSize_Auto);

		// These five types, in this order, and a cycle time of 30 are what the bundled asset holds
		// for this publish id.
		assertEquals(Arrays.asList(0, 2, 6, 9, 3), types(manager.supportRationList));
		assertEquals(30, manager.getExtra().cycleTime);
		assertTrue(AdSageFileUtil.readStringFromFile(saved).contains("\"domob-iman360mini\""));
		// the config server fails here: the saved config stays in use
		assertFalse(manager.updateConfig(false));
		assertEquals(5, manager.supportRationList.size());
	}

	@Test
	public void aConfigWithoutRationListsLeavesNoNetworks() {
		Activity activity = controller.get();
		// Removing the banner ration list key from an otherwise valid config leaves the manager
		// with a null list rather than an empty one.
		writeConfig(activity, config(30, 0, "", "").replace("\"cn_banner_rations\":[],", ""));
		AdSageManager manager = new AdSageManager(activity, new AdSageLayout(activity, ""), "tc-pub",
				AdSageSize.AdSageSize_Auto);
		assertNull(manager.supportRationList);
	}

	@Test
	public void theCountrySwitchOfTheFirstConfigPicksTheListOfTheLanguage() {
		Activity activity = controller.get();
		// The default locale is set to US English so that the language switch chooses the English
		// banner list.
		Locale.setDefault(Locale.US);
		// The config starts with a type 2 ration, then country_on is turned on and the English
		// banner list gets a type 1 ration; only type 1 may remain.
		writeConfig(activity, config(30, 0, ration(2, 10, 1, "domob", 1), "")
				.replace("\"country_on\":\"0\"", "\"country_on\":\"1\"")
				.replace("\"en_banner_rations\":[]", "\"en_banner_rations\":[" + ration(1, 10, 1, "admob", 1) + "]"));
		AdSageManager manager = new AdSageManager(activity, new AdSageLayout(activity, ""), "tc-pub",
				AdSageSize.AdSageSize_Auto);
		assertEquals(Arrays.asList(1), types(manager.supportRationList));
	}

	@Test
	public void parsesKeysTestModeAndPriorityAndKeepsNetworksOfTheSize() {
		Activity activity = controller.get();
		writeConfig(activity, config(0, 0, ration(1, 10, 1, "admob", 1), ration(2, 10, 1, "domob", 1) + ","
				+ ration(6, 30, 3, "adchina|,|space", 0) + "," + ration(0, 60, 2, "mobisage", 2)));
		AdSageManager manager = new AdSageManager(activity, new AdSageLayout(activity, ""), "tc-pub",
				AdSageSize.AdSageSize_FullScreen);

		// Domob has no full-screen ad; the rest sort by priority
		List<AdSageRation> rations = manager.supportRationList;
		// Only types 0 and 6 come out, with the type 0 ration first.
		assertEquals(Arrays.asList(0, 6), types(rations));
		AdSageRation mobisage = rations.get(0);
		AdSageRation adchina = rations.get(1);
		// The key string is split on the |,| separator into key and key2.
		assertEquals("adchina", adchina.key);
		assertEquals("space", adchina.key2);
		assertEquals("mobisage", mobisage.key);
		assertEquals(60, mobisage.weight, 0);
		// status 0 or 1 is the normal mode (1), other values ask for test mode
		assertEquals(AdSageUtil.DEFAULT_TEST_MODE_NORMAL, adchina.testMode);
		// A status of 2 carries straight through as test mode 2.
		assertEquals(2, mobisage.testMode);
		// The click type follows the network type: type 6 counts a click on touch down.
		assertEquals(AdSageUtil.ClickAdType.ClickAdTypeDown, adchina.clickAdType);
		// With these config values, the extra settings hold a background alpha of 255.
		assertEquals(255, manager.getExtra().bgAlpha);
	}
}
