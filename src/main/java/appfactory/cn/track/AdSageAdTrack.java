/*
 * Builds the tracking URL for an ad request, impression or click. AdSageTrack.buildTrack stores
 * the result as content, and AdSageTrackManager later sends it with an HTTP GET.
 */
package appfactory.cn.track;

import android.text.TextUtils;

import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageUtil;

import java.net.URLEncoder;

/**
 * AD相关的Track（请求/展示/点击）.
 */
public class AdSageAdTrack extends AdSageTrack {
  // 自定义构造函数.
  public AdSageAdTrack() {
    super();
  }
  
  /**
   * 构造Track内容.
   * @return Track的URL.
   */
  protected String buildTrackContent(AdSageTrackParams params) {
    // Builds an ad event URL; the token and publisher ID go through URLEncoder.
    StringBuilder trackContent = new StringBuilder();
    
    trackContent.append("http://trc.tracking.example/trc/sdk/x.gif");//头.
    trackContent.append("?ver=G1_02");
    trackContent.append("&event=" + params.getAdEventType());
	String token = params.getToken();
	// TextUtils.isEmpty is true for both null and "", and either way the literal text (null) is
	// sent instead of an empty value.
	trackContent.append("&token=" + (TextUtils.isEmpty(token) ? "(null)" : URLEncoder.encode(token)));
    trackContent.append("&pid=" + URLEncoder.encode(params.getPublisherID()));
    trackContent.append("&net=" + params.getNetworkMask());
    trackContent.append("&uid=" + AdSageDeviceInfoUtil.getDeviceID());
    trackContent.append("&sv=1.2.1");
    trackContent.append("&plat=2");
    trackContent.append("&dt=" + params.getDisplayType());
    trackContent.append("&country=86");
    trackContent.append("&time=" + AdSageUtil.getGMTTimeString());
    
    return trackContent.toString();
  }
}
