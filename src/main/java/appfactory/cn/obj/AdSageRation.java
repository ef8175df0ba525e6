/*
 * Describes one ad source entry through public fields for identity, keys, weight, priority and
 * test mode. injectTo copies every field into another instance. compareTo orders by priority
 * alone, so sorting puts the lowest value first, and equal priorities compare as 0 whatever the
 * other fields hold.
 */
package appfactory.cn.obj;

import appfactory.cn.util.AdSageUtil;

public class AdSageRation implements Comparable<AdSageRation> {
    public String                nid;
    public int                   type;
    public String                name;
    public double                weight;
    public String                key;
    public String                key2;
    public int                   priority;
    public int                   testMode;

    public AdSageUtil.ClickAdType clickAdType;

    /**
     * Empty strings instead of null let injectTo copy a fresh instance; testMode starts at 1.
     */
    public AdSageRation() {
        nid = "";
        type = 0;
        name = "";
        weight = 0;
        key = "";
        key2 = "";
        priority = 0;
        testMode = 1;
        clickAdType = AdSageUtil.ClickAdType.ClickAdTypeDownUp;
    }

    /**
     * 将本对象的属性复制到另一个AdSageRation对象
     * 
     * @param target
     *            目标对象
     */
    public void injectTo(AdSageRation target) {
        // new String throws NullPointerException on null, so nid, name, key and key2 must be
        // non-null; clickAdType is assigned by reference.
        target.nid = new String(nid);
        target.type = type;
        target.name = new String(name);
        target.weight = weight;
        target.key = new String(key);
        target.key2 = new String(key2);
        target.priority = priority;
        target.testMode = testMode;
        target.clickAdType = clickAdType;
    }

    @Override
    public int compareTo(AdSageRation another) {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;

        int anotherPriority = another.priority;
        if (this.priority < anotherPriority) {
            return BEFORE;
        } else if (this.priority > anotherPriority) {
            return AFTER;
        } else {
            return EQUAL;
        }
    }
}
