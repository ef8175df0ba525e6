/*
 * Reads the host app's manifest meta-data, version name, label and files directory once from an
 * activity, and caches them in static fields for other code to fetch. initAppInfoUtil must run
 * first: before it, the string getters return "" (the channel getter returns its default) and
 * getAppContext returns null. None of the string getters returns null.
 */
package appfactory.cn.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 自己应用的信息类，获取应用一些信息。
 */
public class AdSageAppInfoUtil {

	// 标识是否已经初始化过
	private static boolean isInitDone = false;

	private static Context context;

	/**
	 * 初始化应用信息，包含获取平台ID、发布渠道、版本信息、应用名称及数据目录等。
	 * 
	 * @param activity
	 */
	public static final void initAppInfoUtil(Activity activity) {
		// A null activity leaves isInitDone false, so a later call with a real activity can still
		// initialise; once it is done, repeat calls only log.
		if (!isInitDone) {
			// 初始化入口
			if (activity != null) {
				context = activity.getApplicationContext();
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = null;
				try {
					// 获取ApplicationInfo, 包含自定义节点meta-data
					info = pm.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
					Bundle metaData = info.metaData;
					if (metaData != null) {
						// 平台ID
						publisherID = metaData.getString(ADSAGE_PUBLISHID_KEY);
						// 发布渠道
						deployChannel = metaData
								.getString(ADSAGE_CHANNEL_KEY);
					}
					// 获取版本信息
					PackageInfo packageInfo = pm.getPackageInfo(
							context.getPackageName(), 0);
					appVersion = packageInfo.versionName;
					// 获取应用名称
					ApplicationInfo appInfo = context.getApplicationInfo();
					CharSequence label = appInfo.loadLabel(pm);
					appName = label.toString();
				} catch (PackageManager.NameNotFoundException e) {
				}
				// These steps run even when the package lookup threw, and they turn any value
				// still unset into "". The publisher ID also loses its spaces and is lower-cased,
				// so " Ab C1" becomes "abc1".
				publisherID = AdSageStringUtil.nvl(publisherID).replace(" ", "").toLowerCase();
				deployChannel = AdSageStringUtil.nvl(deployChannel);
				appVersion = AdSageStringUtil.nvl(appVersion);
				appName = AdSageStringUtil.nvl(appName);
				packageDataDir = AdSageStringUtil.nvl(context.getFilesDir().getAbsolutePath());
				isInitDone = true;
			}
		} else {
			AdSageLog.i("应用信息已被初始化过，不需要再次初始化", "initAppInfoUtil");
		}
	}
	
	public static Context getAppContext() {
		return context;
	}

	// 用于获取应用在Manifest文件中定义的publish id,这部分内容需要使用者自定义
	private static final String ADSAGE_PUBLISHID_KEY = "adSage_publishID";

	// 用于获取应用在Manifest文件中定义的程序下载渠道,这部分内容需要使用者自定义
	private static final String ADSAGE_CHANNEL_KEY = "adSage_channel";

	// AdSage给运营方的ID
	private static String publisherID = null;

	// 获得程序发行渠道名称
	private static String deployChannel = null;

	// 获得应用版本信息
	private static String appVersion = null;

	// 获得应用的名称
	private static String appName = null;

	// 获得应用在手机的数据目录
	private static String packageDataDir = null;

	// 获得应用的活动时间
	private static long activeTime = 0;

	public static String getPublisherID() {
		return AdSageStringUtil.nvl(publisherID);
	}

	public static String getDeployChannel() {
		// An unset or empty channel is replaced by "mobiSageMediator", which is also stored back
		// in the field.
		if (null == deployChannel || "".equals(deployChannel)) {
			deployChannel = "mobiSageMediator";
		}
		return deployChannel;
	}

	public static String getAppVersion() {
		return AdSageStringUtil.nvl(appVersion);
	}

	public static String getAppName() {
		return AdSageStringUtil.nvl(appName);
	}

	public static String getPackageDataDir() {
		return AdSageStringUtil.nvl(packageDataDir);
	}

	/**
	 * Initialisation never sets activeTime; it stays 0 until setActiveTime is called.
	 */
	public static long getActiveTime() {
		return activeTime;
	}

	public static void setActiveTime(long activeTime) {
		AdSageAppInfoUtil.activeTime = activeTime;
	}

}
