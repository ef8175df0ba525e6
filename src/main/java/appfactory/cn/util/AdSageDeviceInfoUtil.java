/*
 * Collects device data once from an activity and caches it in static fields: a UUID built from the
 * Android ID, device ID and SIM serial, plus the carrier, screen size and density, and the Wi-Fi
 * MAC address. The getters only read this cache and give "" or 0 before initialisation.
 * getNetWorkState queries connectivity afresh on each call but goes through the context stored by
 * initDeviceInfoUtil, so that call must come first.
 */
package appfactory.cn.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

import appfactory.cn.util.AdSageEnvironmentUtil.NetworkState;

/**
 * 手机相关信息工具类。
 */
public class AdSageDeviceInfoUtil {

	// 标识是否已经初始化过
	private static boolean isInitDone = false;

	private static Context context;

	/**
	 * 初始化设备信息，包含获取设备ID、屏幕分辨率及mac地址等信息。
	 * 
	 * @param activity
	 */
	public static final void initDeviceInfoUtil(Activity activity) {
		// A null activity leaves the flag unset, so initialisation can be retried later.
		if (!isInitDone) {
			// 初始化入口
			if (activity != null) {
				context = activity.getApplicationContext();
				// 初始化deviceID
				initDeviceID();
				// 初始化分辨率
				initScreenResolution();
				// 初始化mac地址
				initMacAddress();
				isInitDone = true;
			}
		} else {
			AdSageLog.i("设备信息已被初始化过，不需要再次初始化", "initDeviceInfoUtil");
		}
	}

	private static void initDeviceID() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		String android_id = "";
		if (tm != null) {
			// IMEI or ESN
			deviceId += tm.getDeviceId();
			// SIM卡序列号
			simSerialNum += tm.getSimSerialNumber();
			// A CDMA phone with a ready SIM reports the network operator code, and any other phone
			// with a ready SIM reports the SIM operator name. With no ready SIM, carrierInfo stays
			// null and becomes "na" below.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
					&& tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				carrierInfo = tm.getNetworkOperator();
			} else if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				carrierInfo = tm.getSimOperatorName();
			}
		}
		// Android ID
		android_id += android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the high 64 bits; the low 64 bits are the device ID hash
		// shifted left 32 bits, OR'd with the SIM serial hash. Because "+=" onto "" turns a null
		// result into the text "null", each hash is taken on a non-null string.
		UUID deviceUuid = new UUID(android_id.hashCode(),
				((long) deviceId.hashCode() << 32) | simSerialNum.hashCode());
		deviceID = deviceUuid.toString();
		carrierInfo = (null == carrierInfo ? "na" : carrierInfo);

	}

	private static void initScreenResolution() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		// The longer side always comes first, whatever the orientation: 720 wide by 1280 high
		// gives "1280x720". With no window manager both sides stay 0, giving "0x0".
		if (width > height) {
			screenResolution = width + "x" + height;
		} else {
			screenResolution = height + "x" + width;
		}
		AdSageLog.i("本设备的分辨率为：" + width + "x" + height + "(width在前), density为：" + density,
				"initScreenResolution");
	}

	private static void initMacAddress() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wInfo = wm.getConnectionInfo();
			macAddress = wInfo.getMacAddress();
		}
		macAddress = AdSageStringUtil.nvl(macAddress);
	}

	public static final int getNetWorkState() {
		// NS_NA is returned when there is no connectivity service or no active network; any active
		// network other than Wi-Fi counts as WWAN.
		int netWorkState = NetworkState.NS_NA;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm) {
			return netWorkState;
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (null == networkInfo) {
			return netWorkState;
		}
		int type = networkInfo.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			netWorkState = NetworkState.WIFI;
		} else {
			netWorkState = NetworkState.WWAN;
		}
		return netWorkState;
	}

	// 手机本身的正在使用的sim卡的序列号，用于识别单个手机
	private static String simSerialNum = "";

	// 由Android ID、IMEI和SIM卡序列号生成的UUID
	private static String deviceID = null;

	// 信号供应商相关信息或运营商相关信息
	private static String carrierInfo = null;

	// 手机分辨率，如"1024x768"
	private static String screenResolution = null;

	// 手机分辨率中的宽度
	private static int width = 0;

	// 手机分辨率中的长度
	private static int height = 0;

	private static float density = 0.0F;

	private static String macAddress = null;

	public static String getSimSerialNum() {
		return AdSageStringUtil.nvl(simSerialNum);
	}

	public static String getDeviceID() {
		return AdSageStringUtil.nvl(deviceID);
	}

	public static String getScreenResolution() {
		return AdSageStringUtil.nvl(screenResolution);
	}

	public static String getMacAddress() {
		return AdSageStringUtil.nvl(macAddress);
	}

	public static String getCarrierInfo() {
		return AdSageStringUtil.nvl(carrierInfo);
	}

	public static float getDensity() {
		return density;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

}
