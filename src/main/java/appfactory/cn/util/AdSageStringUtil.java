/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package appfactory.cn.util;

public class AdSageStringUtil {

	public static String nvl(String str) {
		if (null == str) {
			return "";
		}
		return str;
	}

}
