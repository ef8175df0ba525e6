/*
 * Builds the tracking URL for app launch and termination events. It adds device, network, app,
 * locale, time zone and location values to the publisher ID and event type. It reads trackTime,
 * which AdSageTrack.buildTrack sets before calling this method. It also changes the active time
 * kept by AdSageAppInfoUtil, so the order of calls decides the session length reported.
 */
package appfactory.cn.track;

import android.os.Build;
import android.text.format.Time;

import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageEnvironmentUtil;
import appfactory.cn.util.AdSageLocationUtil;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 系统相关的Track（进入,结束）.
 */
public class AdSageSystemTrack extends AdSageTrack {
  // 自定义构造函数.
  public AdSageSystemTrack() {
    super();
  }
  
  /**
   * 构造Track内容.
   * @return Track的URL.
   */
  protected String buildTrackContent(AdSageTrackParams params) {
    // Builds a system event URL; free-text values such as model, publisher ID, app name, channel and
    // location go through URLEncoder.
    StringBuilder trackContent = new StringBuilder();
    trackContent.append("http://trc.tracking.example/trc/sdk/x.gif");//头.
    trackContent.append( "?ver=M3_02");
    trackContent.append("&md=" + URLEncoder.encode(Build.MODEL));
    
    trackContent.append("&pid=" + URLEncoder.encode(params.getPublisherID()));
    trackContent.append("&mid=" + AdSageDeviceInfoUtil.getDeviceID());
    trackContent.append("&ns=" + AdSageEnvironmentUtil.NetworkState.getNetworkStateName(AdSageDeviceInfoUtil.getNetWorkState()));
    trackContent.append("&nsr=" + AdSageDeviceInfoUtil.getCarrierInfo());
    trackContent.append("&av=1.2.1");
        
    // Event types other than launch and terminate still send the eid and se keys, with empty
    // values.
    switch(params.getEventType()){
    case AdSageEnvironmentUtil.App_Launching_Event://初始化事件
    	trackContent.append("&eid=In");
    	trackContent.append("&se=1");
    	break;
    case AdSageEnvironmentUtil.App_Terminating_Event://结束事件
    	trackContent.append("&eid=Out");
    	trackContent.append("&se=2");
    	break;
    	
    default:
    	trackContent.append("&eid=&se=");
    }
    
    trackContent.append("&eb=" + URLEncoder.encode(AdSageAppInfoUtil.getAppName()));
    
    // Active time works as a toggle that ignores the event type. The first track of a pair stores
    // the current time in milliseconds and reports st=0. The next reports elapsed seconds and
    // clears it. Example: stored 1,000,000 ms and now 1,065,500 ms give st=65.
    if (AdSageAppInfoUtil.getActiveTime() == 0) {//首次
      trackContent.append("&st=0");
      //记录下本次活跃的开始时间.
      AdSageAppInfoUtil.setActiveTime(trackTime.toMillis(true));
    } else {//非首次.
      long currentTime = trackTime.toMillis(true);
      trackContent.append("&st=" + String.valueOf((currentTime - AdSageAppInfoUtil.getActiveTime())/1000));
      //设置开始时间为0,在下次启动开始记录活跃时间.
      AdSageAppInfoUtil.setActiveTime(0);
    }
  
    trackContent.append("&et=" + trackTime.format("%Y-%m-%d"));
    trackContent.append("&scr=" + AdSageDeviceInfoUtil.getScreenResolution());
    trackContent.append("&ol=1");
    trackContent.append("&sv=" + android.os.Build.VERSION.RELEASE );
    
    String lang = Locale.getDefault().getLanguage();
    trackContent.append("&sl=" + lang);
    
    trackContent.append("&cv=" + AdSageAppInfoUtil.getAppVersion());

	  trackContent.append("&ib=" + 1);
    trackContent.append("&tm=" + trackTime.format("%H:%M:%S"));
    
    String timeZone = Time.getCurrentTimezone();
    trackContent.append("&tz=" + timeZone);

    // Read after the toggle above, so sid is the current time in seconds on a call that stored the
    // start, and 0 on a call that cleared it.
    trackContent.append("&sid=" + String.valueOf(AdSageAppInfoUtil.getActiveTime()/1000));
    trackContent.append("&ich=" + URLEncoder.encode(AdSageAppInfoUtil.getDeployChannel()) ); 
    trackContent.append("&uid=" + AdSageDeviceInfoUtil.getMacAddress());
    trackContent.append("&ct=2"); 
    trackContent.append("&loc=" + URLEncoder.encode(AdSageLocationUtil.getInstance().getLocation()));
      
    trackContent.append("&oid=0");
    
    return trackContent.toString();
  }
}
