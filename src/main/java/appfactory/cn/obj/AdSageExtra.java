package appfactory.cn.obj;

/**
 * The "extra" part of the AdSage config: refresh cycle, switches, transition and colours, as
 * AdSageManager parses them.
 */
public class AdSageExtra {
    public int update_date;
    public int cycleTime;
    public int locationOn;
    public int countryOn;
    public int clickOn;
    public int transition;
    public int bgRed;
    public int bgGreen;
    public int bgBlue;
    public int bgAlpha;
    public int fgRed;
    public int fgGreen;
    public int fgBlue;
    public int fgAlpha;
}
