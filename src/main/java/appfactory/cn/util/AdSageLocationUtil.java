/*
 * An eager singleton that hands out a location string, falling back to "0 0" while no location is
 * held.
 */
package appfactory.cn.util;

/**
 * 定位信息工具类。
 */
public class AdSageLocationUtil {

	private String location;

	private static AdSageLocationUtil instance = new AdSageLocationUtil();

	private AdSageLocationUtil() {
	}

	public static AdSageLocationUtil getInstance() {
		return instance;
	}

	public String getLocation() {
		if (null != location) {
			return location;
		}
		return "0 0";
	}

}
