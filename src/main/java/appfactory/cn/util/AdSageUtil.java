/*
 * Holds shared constants and static helpers for an ad mediation layer. These cover integer network
 * type codes paired with single-bit masks, conversions between the two, and a per-network click
 * style. They also cover screen density lookup, dip-to-pixel scaling, little-endian byte packing
 * of numbers and a UTC timestamp string. The helpers are independent of one another, except that
 * doubleToByteArray delegates to longToByteArray and bytesToInt reverses intToByteArray. The only
 * mutable state is the cached display density, which the first getDensity call fills and later
 * calls reuse.
 */
package appfactory.cn.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AdSageUtil {
	public static final String ADSAGE_LOCATION_CN = "cn";
	public static final String ADSAGE_LOCATION_EN = "en";
	public static final String ADSAGE_LOCATION_XML_KEY = "adsage_location";

	public static final String CHANNEL_DEFAULT = "mobiSageMediator";

	// test mode
	public static final int DEFAULT_TEST_MODE_NORMAL = 1;

	// preference
	public static final String KEY_ADSAGE_PREFERENCES = "KEY_ADSAGE_PREFERENCES";
	public static final String KEY_APP_LEVEL_PREFERENCES = "KEY_APP_LEVEL";

	// json
	public static final String KEY_APP_LEVEL_JSON = "AppGrade";

	/**
	 * Type codes are not contiguous: 12, 16, 20, 22 and 23 have no constant, so networkTypeToMask
	 * returns -1 for them.
	 */
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_ADWO = 3;
	public static final int NETWORK_TYPE_DOMOB = 2;
	public static final int NETWORK_TYPE_INMOBI = 7;
	public static final int NETWORK_TYPE_MOBISAGE = 0;
	public static final int NETWORK_TYPE_SMARTMAD = 4;
	public static final int NETWORK_TYPE_VPON = 5;
	public static final int NETWORK_TYPE_ADCHINA = 6;
	public static final int NETWORK_TYPE_MOBPLATE = 8;
	public static final int NETWORK_TYPE_MOBWIN = 9;
	public static final int NETWORK_TYPE_YOUMI = 10;
	public static final int NETWORK_TYPE_WIAD = 11;
	public static final int NETWORK_TYPE_BAIDU = 13;
	public static final int NETWORK_TYPE_CASEE = 14;
	public static final int NETWORK_TYPE_MILLENNIALMEDIA = 15;
	public static final int NETWORK_TYPE_LMMOB = 17;
	public static final int NETWORK_TYPE_WOOBOO = 18;
	public static final int NETWORK_TYPE_ADMARKET = 19;
	public static final int NETWORK_TYPE_SMAATO = 21;
	public static final int NETWORK_TYPE_WQMOBILE = 24;
	public static final int NETWORK_TYPE_MIIDI = 25;
	
	/**
	 * Every mask is 1L shifted left by its network's type code, e.g. BAIDU type 13 gives 1 << 13 =
	 * 8192 and MIIDI type 25 gives 33554432. Masks of different networks therefore occupy distinct
	 * bits of one long.
	 */
	public static final long NETWORK_MASK_MOBISAGE = 1;
	public static final long NETWORK_MASK_ADMOB = 2;
	public static final long NETWORK_MASK_DOMOB = 4;
	public static final long NETWORK_MASK_ADWO = 8;
	public static final long NETWORK_MASK_SMARTMAD = 16;
	public static final long NETWORK_MASK_VPON = 32;
	public static final long NETWORK_MASK_ADCHINA = 64;
	public static final long NETWORK_MASK_INMOBI = 128;
	public static final long NETWORK_MASK_MOBPLATE = 256;
	public static final long NETWORK_MASK_MOBWIN = 512;
	public static final long NETWORK_MASK_YOUMI = 1024;
	public static final long NETWORK_MASK_WIAD = 2048;
	public static final long NETWORK_MASK_BAIDU = 8192;
	public static final long NETWORK_MASK_CASEE = 16384;
	public static final long NETWORK_MASK_MILLENNIALMEDIA = 32768;
	public static final long NETWORK_MASK_LMMOB = 131072;
	public static final long NETWORK_MASK_WOOBOO = 262144;
	public static final long NETWORK_MASK_ADMARKET = 524288;
	public static final long NETWORK_MASK_SMAATO = 2097152;
	public static final long NETWORK_MASK_WQMOBILE = 16777216;
	public static final long NETWORK_MASK_MIIDI = 33554432;
	public static final String HOST_CONFIG = "config.adsage.com";
	public static final String URL_CONFIG_STREAM = "http://config.adsage.com/cfg/cfg.js";

	public static final int AD_PLATFORM_REFRESH_INTERVAL = 600;

	public static final int DE_CONN_TIMEOUT_MS = 5000;
	public static final int DE_REQUEST_TIMEOUT_MS = 10000;
	public static final int defaultAdExchangeTime = 15;
	public static final int defaultAdHeight = 50;
	public static final int defaultAdWidth = 320;

	/**
	 * Click handling style chosen per network by networkTypeToClickAdType; DownUp is the default
	 * for every network except two.
	 */
	public static enum ClickAdType {
		ClickAdTypeDownUp, ClickAdTypeDown
	};

	/**
	 * Maps a type code to its single-bit mask through an explicit switch, so only the listed codes
	 * are accepted and any other code, including gaps such as 12, yields -1. Example:
	 * NETWORK_TYPE_ADWO (3) returns 8.
	 */
	public static long networkTypeToMask(int networkType) {
		long result = -1;
		switch (networkType) {
		case NETWORK_TYPE_MOBISAGE:
			result = NETWORK_MASK_MOBISAGE;
			break;
		case NETWORK_TYPE_ADMOB:
			result = NETWORK_MASK_ADMOB;
			break;
		case NETWORK_TYPE_DOMOB:
			result = NETWORK_MASK_DOMOB;
			break;
		case NETWORK_TYPE_ADWO:
			result = NETWORK_MASK_ADWO;
			break;
		case NETWORK_TYPE_SMARTMAD:
			result = NETWORK_MASK_SMARTMAD;
			break;
		case NETWORK_TYPE_VPON:
			result = NETWORK_MASK_VPON;
			break;
		case NETWORK_TYPE_ADCHINA:
			result = NETWORK_MASK_ADCHINA;
			break;
		case NETWORK_TYPE_INMOBI:
			result = NETWORK_MASK_INMOBI;
			break;
		case NETWORK_TYPE_MOBPLATE:
			result = NETWORK_MASK_MOBPLATE;
			break;
		case NETWORK_TYPE_MOBWIN:
			result = NETWORK_MASK_MOBWIN;
			break;
		case NETWORK_TYPE_YOUMI:
			result = NETWORK_MASK_YOUMI;
			break;
		case NETWORK_TYPE_WIAD:
			result = NETWORK_MASK_WIAD;
			break;
		case NETWORK_TYPE_BAIDU:
			result = NETWORK_MASK_BAIDU;
			break;
		case NETWORK_TYPE_CASEE:
			result = NETWORK_MASK_CASEE;
			break;
		case NETWORK_TYPE_MILLENNIALMEDIA:
			result = NETWORK_MASK_MILLENNIALMEDIA;
			break;
		case NETWORK_TYPE_LMMOB:
			result = NETWORK_MASK_LMMOB;
			break;
		case NETWORK_TYPE_WOOBOO:
			result = NETWORK_MASK_WOOBOO;
			break;
		case NETWORK_TYPE_ADMARKET:
			result = NETWORK_MASK_ADMARKET;
			break;
		case NETWORK_TYPE_WQMOBILE:
			result = NETWORK_MASK_WQMOBILE;
			break;
		case NETWORK_TYPE_SMAATO:
			result = NETWORK_MASK_SMAATO;
			break;
		case NETWORK_TYPE_MIIDI:
			result = NETWORK_MASK_MIIDI;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Inverse of networkTypeToMask that matches only exact single-bit values: a combined mask such
	 * as 1 | 2 = 3, zero, or any unlisted bit returns -1. Example: 131072 returns
	 * NETWORK_TYPE_LMMOB, 17.
	 */
	public static int networkMaskToType(long networkMask) {
		int result = -1;
		if (networkMask == NETWORK_MASK_MOBISAGE) {
			result = NETWORK_TYPE_MOBISAGE;
		} else if (networkMask == NETWORK_MASK_ADMOB) {
			result = NETWORK_TYPE_ADMOB;
		} else if (networkMask == NETWORK_MASK_DOMOB) {
			result = NETWORK_TYPE_DOMOB;
		} else if (networkMask == NETWORK_MASK_ADWO) {
			result = NETWORK_TYPE_ADWO;
		} else if (networkMask == NETWORK_MASK_SMARTMAD) {
			result = NETWORK_TYPE_SMARTMAD;
		} else if (networkMask == NETWORK_MASK_VPON) {
			result = NETWORK_TYPE_VPON;
		} else if (networkMask == NETWORK_MASK_ADCHINA) {
			result = NETWORK_TYPE_ADCHINA;
		} else if (networkMask == NETWORK_MASK_INMOBI) {
			result = NETWORK_TYPE_INMOBI;
		} else if (networkMask == NETWORK_MASK_MOBPLATE) {
			result = NETWORK_TYPE_MOBPLATE;
		} else if (networkMask == NETWORK_MASK_MOBWIN) {
			result = NETWORK_TYPE_MOBWIN;
		} else if (networkMask == NETWORK_MASK_YOUMI) {
			result = NETWORK_TYPE_YOUMI;
		} else if (networkMask == NETWORK_MASK_WIAD) {
			result = NETWORK_TYPE_WIAD;
		} else if (networkMask == NETWORK_MASK_BAIDU) {
			result = NETWORK_TYPE_BAIDU;
		} else if (networkMask == NETWORK_MASK_CASEE) {
			result = NETWORK_TYPE_CASEE;
		} else if (networkMask == NETWORK_MASK_MILLENNIALMEDIA) {
			result = NETWORK_TYPE_MILLENNIALMEDIA;
		} else if (networkMask == NETWORK_MASK_LMMOB) {
			result = NETWORK_TYPE_LMMOB;
		} else if (networkMask == NETWORK_MASK_WOOBOO) {
			result = NETWORK_TYPE_WOOBOO;
		} else if (networkMask == NETWORK_MASK_ADMARKET) {
			result = NETWORK_TYPE_ADMARKET;
		} else if (networkMask == NETWORK_MASK_SMAATO) {
			result = NETWORK_TYPE_SMAATO;
		} else if (networkMask == NETWORK_MASK_MIIDI) {
			result = NETWORK_TYPE_MIIDI;
		} else if (networkMask == NETWORK_MASK_WQMOBILE) {
			result = NETWORK_TYPE_WQMOBILE;
		}
		return result;
	}

	/**
	 * MILLENNIALMEDIA (15) and ADCHINA (6) map to ClickAdTypeDown; every other code, including
	 * unknown ones, keeps ClickAdTypeDownUp.
	 */
	public static ClickAdType networkTypeToClickAdType(int networkType) {
		ClickAdType type = ClickAdType.ClickAdTypeDownUp;
		switch (networkType) {
		case NETWORK_TYPE_MILLENNIALMEDIA:
			type = ClickAdType.ClickAdTypeDown;
			break;
		case NETWORK_TYPE_ADCHINA:
			type = ClickAdType.ClickAdTypeDown;
			break;
		}
		return type;
	}

	/**
	 * Cached display density, where -1 means not yet read; being static, it is shared by every
	 * caller in the process.
	 */
	private static double density = -1;

	/**
	 * Reads the density from the activity's default display only while the cache holds -1; later
	 * calls return the cached value and ignore their activity argument. The activity must
	 * therefore be non-null on the first call.
	 */
	public static double getDensity(Activity activity) {

		if (density == -1) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			density = displayMetrics.density;
		}
		return density;
	}

	/**
	 * Scales through the double overload, then truncates toward zero: 25 dip at density 1.5 gives
	 * 37.5, returned as 37.
	 */
	public static int convertToScreenPixels(int dipPixels, double density) {
		return (int) convertToScreenPixels((double) dipPixels, density);

	}

	/**
	 * A density of zero or below, such as the -1 cache sentinel, leaves the value unscaled: 50 dip
	 * at density -1 returns 50.0, at 2.0 returns 100.0.
	 */
	public static double convertToScreenPixels(double dipPixels, double density) {
		return density > 0 ? (dipPixels * density) : dipPixels;
	}

	/**
	 * Packs the int little-endian, lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
	 * Each byte is masked and shifted down, and the byte cast keeps only the low eight bits, so
	 * sign extension from shifting the top byte has no effect.
	 */
	public static final byte[] intToByteArray(final int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (0xff & value);
		bytes[1] = (byte) ((0xff00 & value) >> 8);
		bytes[2] = (byte) ((0xff0000 & value) >> 16);
		bytes[3] = (byte) ((0xff000000 & value) >> 24);
		return bytes;
	}

	/**
	 * Same little-endian layout as intToByteArray over eight bytes, with index 0 holding bits 0 to
	 * 7 and index 7 holding bits 56 to 63. The byte cast keeps the low 8 bits of each shifted
	 * value.
	 */
	public static final byte[] longToByteArray(final long value) {
		byte[] bytes = new byte[8];

		bytes[0] = (byte) (0xff & value);
		bytes[1] = (byte) ((0xff00 & value) >> 8);
		bytes[2] = (byte) ((0xff0000 & value) >> 16);
		bytes[3] = (byte) ((0xff000000 & value) >> 24);
		bytes[4] = (byte) ((0xff00000000L & value) >> 32);
		bytes[5] = (byte) ((0xff0000000000L & value) >> 40);
		bytes[6] = (byte) ((0xff000000000000L & value) >> 48);
		bytes[7] = (byte) ((0xff00000000000000L & value) >> 56);

		return bytes;
	}

	/**
	 * Serialises the IEEE 754 bit pattern from Double.doubleToLongBits, so all NaN values collapse
	 * to the canonical NaN bits before longToByteArray writes them little-endian.
	 */
	public static final byte[] doubleToByteArray(final double d) {
		final long bits = Double.doubleToLongBits(d);
		return longToByteArray(bits);
	}

	/**
	 * Reverses intToByteArray, treating buf[0] as the lowest byte. Each byte is masked with 0xff
	 * before shifting so a negative byte does not sign-extend into higher bits. buf must hold at
	 * least four bytes, and bytes past index 3 are ignored.
	 */
	public static final int bytesToInt(byte[] buf) {
		return (buf[3] & 0xff) << 24 | (buf[2] & 0xff) << 16
				| (buf[1] & 0xff) << 8 | buf[0] & 0xff;
	}

	/**
	 * Formats the current time in the Etc/Greenwich zone as 14 digits, year through seconds, with
	 * no separators. A new SimpleDateFormat is built on each call, so no formatter instance is
	 * shared between calls.
	 */
	public static String getGMTTimeString() {
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
		sd.setTimeZone(TimeZone.getTimeZone("Etc/Greenwich"));
		return sd.format(new Date());
	}
}
