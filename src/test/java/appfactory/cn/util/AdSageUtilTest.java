/*
 * Checks conversions in AdSageUtil and AdSageHttpService: network type to a one-bit mask and back,
 * network type to click type, and packing int, long and double values into byte arrays. The
 * expected bytes come from a little-endian ByteBuffer, so both classes must match Java's own
 * little-endian layout.
 */
package appfactory.cn.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import appfactory.cn.adplatform.AdSageHttpService;
import appfactory.cn.util.AdSageUtil.ClickAdType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSageUtilTest {

	@Test
	public void networkTypesMasksAndClickTypesConvert() {
		// Each listed type maps to the mask 1L << type. Type 12 is checked below and has no mask.
		int[] types = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 17, 18, 19, 21, 24, 25 };
		for (int type : types) {
			long mask = AdSageUtil.networkTypeToMask(type);
			assertEquals("type " + type, 1L << type, mask);
			assertEquals(type, AdSageUtil.networkMaskToType(mask));
			// AdChina and MillennialMedia count a click on touch down, the others on release
			assertEquals(type == 6 || type == 15 ? ClickAdType.ClickAdTypeDown : ClickAdType.ClickAdTypeDownUp,
					AdSageUtil.networkTypeToClickAdType(type));
		}
		assertEquals(-1, AdSageUtil.networkTypeToMask(12));
		assertEquals(-1, AdSageUtil.networkMaskToType(1L << 12));
		// A mask with two bits set matches no single type, so it converts to -1.
		assertEquals(-1, AdSageUtil.networkMaskToType(1L | 2L));
	}

	@Test
	public void numbersPackLittleEndian() {
		// Both values have the top bit set, which checks that the sign bit lands in the last byte
		// and comes back as a negative number.
		int i = 0x80F00102;
		long l = 0x8070605040302010L;
		byte[] intBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
		byte[] longBytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(l).array();

		assertArrayEquals(intBytes, AdSageUtil.intToByteArray(i));
		assertArrayEquals(intBytes, AdSageHttpService.intToByteArray(i));
		assertArrayEquals(longBytes, AdSageUtil.longToByteArray(l));
		assertArrayEquals(longBytes, AdSageHttpService.longToByteArray(l));
		assertEquals(i, AdSageUtil.bytesToInt(intBytes));
		assertEquals(i, AdSageHttpService.bytesToInt(intBytes));
		assertEquals(l, AdSageHttpService.bytesToLong(longBytes));
		// A double is packed as the little-endian bytes of its raw long bits; the negative value
		// -2.5 makes the sign bit count.
		assertArrayEquals(AdSageUtil.longToByteArray(Double.doubleToLongBits(-2.5)), AdSageUtil.doubleToByteArray(-2.5));
	}
}
