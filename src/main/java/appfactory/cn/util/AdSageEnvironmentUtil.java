/*
 * Holds fixed values shared by the SDK: version numbers and IDs, the default-script and tracking
 * URLs, the names of the track and config directories and the ad config file, a default token, an
 * empty string, and codes for app events, ad event types and network state. NetworkState also maps
 * its codes to names.
 */
package appfactory.cn.util;

/**
 * 环境定义形工具类，在此定义一些环境参数。
 */
public class AdSageEnvironmentUtil {

	// 本SDK版本
	public static final String SDK_VERSION = "1.2.1";

	// 协议的版本号
	public static final int PROTOCOL_VERSION = 3;

	// AdSage的OEM-ID
	public static final int SDK_OEM_ID = 0;

	// AdSage平台的ID
	public static final int PLATFORM = 2;

	// 移动端的TypeID
	public static final int CLIENT_TYPE = 2;

	// 默认脚本的地址
	public static final String URL_DE = "http://mobi.sdkhost.example/sdkbox/default.js";

	// 跟踪请求的地址
	public static final String URL_TRACK = "http://trc.sdkhost.example/trc/sdk/x.gif";

	public static final String ADSAGE_TRACK_DIR = "adsage_track";

	public static final String ADSAGE_CONFIG_DIR = "adsage_config";

	public static final String ADSAGE_AD_CONFIG_FILE = "adsage_ad.config";

	public static final String DEFAULT_TOKEN = "(null)";

	public static final String EMPTY_STRING= "";

	public static final int DEFAULT_COUNTRY = 86;

	/**
	 * SystemEvent gives the launch and terminate events as strings, while App_Launching_Event and
	 * App_Terminating_Event give them as ints.
	 */
	public class SystemEvent {

		public static final String App_Launching = "In";

		public static final String App_Terminating = "Out";

	}
	
	public static final int App_Launching_Event = 1;
	
	public static final int App_Terminating_Event = 2;

	public class AdEventType {

		// 请求广告的事件
		public static final int Ad_Event_Request = 0;

		// 广告获得展示的事件
		public static final int Ad_Event_Impression = 1;

		// 广告被点击的事件
		public static final int Ad_Event_Click = 2;
	}

	public static class NetworkState {
		public static final int NS_NA = 0;

		public static final int WIFI = 1;

		// wireless wide area networks
		public static final int WWAN = 2;

		/**
		 * Any code other than WIFI or WWAN, including NS_NA, maps to "NS_NA", so the method never
		 * returns null.
		 */
		public static final String getNetworkStateName(int netState) {
			String netStateName;
			switch (netState) {
			case WIFI:
				netStateName = "WIFI";
				break;
			case WWAN:
				netStateName = "WWAN";
				break;
			case NS_NA:
			default:
				netStateName = "NS_NA";
				break;
			}
			return netStateName;
		}
	}

}
