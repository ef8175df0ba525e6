/*
 * Checks that AdSageTargeting returns the values the caller set, works out an age from a birth
 * date, maps a null gender to UNKNOWN and restores its defaults on reset. The targeting values are
 * static and shared across tests, so every test ends with a reset.
 */
package appfactory.cn.adplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSageTargetingTest {

	@After
	public void tearDown() {
		AdSageTargeting.resetData();
	}

	@Test
	public void keepsTheCallersTargetingValues() {
		AdSageTargeting.setTestMode(false);
		AdSageTargeting.setGender(AdSageTargeting.Gender.FEMALE);
		AdSageTargeting.setPostalCode("100080");
		AdSageTargeting.setKeywords("漫画 动作");
		AdSageTargeting.addKeyword("漫画");
		AdSageTargeting.addKeyword("热血");
		AdSageTargeting.setAge(30);

		assertFalse(AdSageTargeting.getTestMode());
		assertEquals(AdSageTargeting.Gender.FEMALE, AdSageTargeting.getGender());
		assertEquals("100080", AdSageTargeting.getPostalCode());
		assertEquals("漫画 动作", AdSageTargeting.getKeywords());
		// Only the two added words are in the set. The string given to setKeywords is kept
		// separately and is not split into it; otherwise the set would hold three words.
		assertEquals(2, AdSageTargeting.getKeywordSet().size());
		assertEquals(30, AdSageTargeting.getAge());

		// a birth date gives the age in years; no gender is the unknown one
		GregorianCalendar birth = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) - 12, 0, 1);
		AdSageTargeting.setBirthDate(birth);
		AdSageTargeting.setGender(null);
		assertEquals(birth, AdSageTargeting.getBirthDate());
		assertEquals(12, AdSageTargeting.getAge());
		assertEquals(AdSageTargeting.Gender.UNKNOWN, AdSageTargeting.getGender());

		AdSageTargeting.resetData();
		// After a reset, test mode is on again, the age goes back to -1 and the keyword set is
		// null rather than empty.
		assertTrue(AdSageTargeting.getTestMode());
		assertEquals(-1, AdSageTargeting.getAge());
		assertNull(AdSageTargeting.getKeywordSet());
	}
}
