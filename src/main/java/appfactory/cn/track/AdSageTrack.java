/*
 * Holds one tracking URL, the file path it is saved under, and a retry counter for
 * AdSageTrackManager; subclasses supply the URL by overriding buildTrackContent.
 */
package appfactory.cn.track;

import android.text.format.Time;

import appfactory.cn.util.AdSageAppInfoUtil;

import java.util.UUID;

/**
 * 简单的Track数据类,保存track内容与文件路径.
 */
public class AdSageTrack {
  //该Track发送失败的次数,初始值为0.
  public int    retryCount = 0;
  
  //本次Track内容.
  public String    content;
  
  //保存本Track的文件路径.
  public String    filePath;
  
  //本次Track的生成时间.
  protected Time trackTime;
  
  // 自定义构造函数.
  public AdSageTrack() {
    super();
  }
  
  /**
   * 构造track数据.
   * @return 本对象.
   */
  public AdSageTrack buildTrack(AdSageTrackParams params) {
    // trackTime is set before buildTrackContent because subclasses read it. The file name is its
    // epoch seconds plus a random UUID, in the adsage_track folder that AdSageTrackManager scans
    // at start-up.
    trackTime = new Time();
    trackTime.setToNow();//设置当前系统时间.
    content = buildTrackContent(params);
    
    StringBuilder sb = new StringBuilder();
    sb.append(AdSageAppInfoUtil.getPackageDataDir()).append("/")
      .append("adsage_track").append("/")
      .append(trackTime.toMillis(true)/1000).append("_")//世纪秒：文件名为 时间+UUID.
      .append(UUID.randomUUID().toString()).append(".dat");
    
    filePath = sb.toString();
    
    return this;
  }
  
  /**
   * 构造Track内容.
   * @return Track的URL.
   */
  protected String buildTrackContent(AdSageTrackParams params) {
    return "";//由子类实现.
  }
}
