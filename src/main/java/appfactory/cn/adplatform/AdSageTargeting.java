package appfactory.cn.adplatform;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides static configuration and data to be used to target ads. <br>
 * 
 */
public class AdSageTargeting {

    /**
     * Specifies whether ads requests should be served in test mode.<br>
     */
	private static boolean testMode = true;

    /**
     * The gender to use for ad requests.
     */
    public static enum Gender {
        UNKNOWN,

        MALE,

        FEMALE
    }

    /**
     * The gender to use for ad requests. <br>
     */
    static private Gender gender;

    /**
     * The birth date to use for ad requests. <br>
     */
    static private GregorianCalendar birthDate;

    /**
     * The postal code to use for ad requests. <br>
     */
    static private String postalCode;

    /**
     * The one area delimited keywords to use for ad requests. <br>
     */
    static private String keywords;

    /**
     * The set of keywords to use for ad requests. <br>
     */
    static private Set<String> keywordSet;

    /**
     * Resets all predefined instance data to their default values.
     */
    public static void resetData() {
        testMode = true;
        gender = Gender.UNKNOWN;
        birthDate = null;
        postalCode = null;
        keywords = null;
        keywordSet = null;
    }

    static {
        resetData();
    }


    /**
	 * 获取测试模式标志的值
	 * 
	 * @return 是否为测试模式
	 */
	public static boolean getTestMode() {
		return testMode;
	}

	/**
	 * Whether test mode is on or not.<br>
	 * 
	 * @param newMode 是否为测试模式
	 */
	public static void setTestMode(final boolean newMode) {
		testMode = newMode;
	}

	/**
	 * Gets the gender data
	 * 
	 * @return 性别
	 */
	public static Gender getGender() {
		return gender;
	}

	/**
	 * Used to set gender for increased targeting.
	 * 
	 * @param newGender 性别
	 */
	public static void setGender(final Gender newGender) {
		gender = (newGender == null) ? Gender.UNKNOWN : newGender;

	}

	/**
	 * Gets the age data
	 * 
	 * @return 年龄
	 */
	public static int getAge() {
		if(birthDate != null) {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			int birthYear = birthDate.get(Calendar.YEAR);
			// 今年生日未到，年龄少一岁
			if (now.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)))
				return nowYear - birthYear - 1;
			return nowYear - birthYear;
		} else {
			return -1;
		}
	}

	/**
	 * Gets the birth date data
	 * 
	 * @return 生日
	 */
	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	/**
	 * Used to set birth date for increased targeting.
	 * 
	 * @param newBirthDate 生日
	 */
	public static void setBirthDate(final GregorianCalendar newBirthDate) {
		birthDate = newBirthDate;
	}

	/**
	 * Used to set age for increased targeting.
	 * 
	 * @param age 年龄
     */
	public static void setAge(final int age) {
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		birthDate = new GregorianCalendar(nowYear - age, 0, 1);
	}

	/**
	 * Gets the postal code data<br>
	 * 
	 * @return 邮编
	 */
	public static String getPostalCode() {
		return postalCode;
	}

	/**
	 * Sets the postal code used for increased targeting.<br>
	 * 
	 * @param newPostalCode 邮编
	 */
	public static void setPostalCode(final String newPostalCode) {
		postalCode = newPostalCode;
	}

	/**
	 * A set of preferences/interests/terms used to target ads more accurately.<br>
	 * 
	 * @return the currently set keywords
	 */
	public static Set<String> getKeywordSet() {
		return keywordSet;
	}

	/**
	 * A delimited set of preferences/interests/terms used to target the ads more accurately.<br>
	 * 
	 * @return the currently set keywords
	 */
	public static String getKeywords() {
		return keywords;
	}

	/**
	 * A set of preferences/interests/terms used to target ads more accurately.
     *
     * @param keywords a newly created set
	 */
	public static void setKeywordSet(Set<String> keywords) {
		keywordSet = keywords;
	}

	/**
	 * A delimited set of preferences/interests/terms used to target the ads more accurately.<br>
	 * 
	 * @param keywordsStr a newly created string
	 */
	public static void setKeywords(final String keywordsStr) {
		keywords = keywordsStr;
	}

	/**
	 * Adds a preference/interest/term to the already existing set of keywords.<br>
	 * 
	 * @param keyword a newly created/already set value
	 */
	public static void addKeyword(final String keyword) {
		if (keywordSet == null) {
			keywordSet = new HashSet<String>();
		}
		keywordSet.add(keyword);
	}

}
