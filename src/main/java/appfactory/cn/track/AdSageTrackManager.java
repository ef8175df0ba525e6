/*
 * Queues tracking URLs, saves each to a file, and sends them one at a time with HTTP GET on one
 * background thread. The push methods build an AdSageSystemTrack or AdSageAdTrack, write its file
 * and append it to trackList. checkWorker then moves the head of trackList into workerList and
 * submits an InitRunnable. When a send ends, the runnable deletes the file or requeues the track,
 * removes it from workerList and calls checkWorker again. initCacheTrack reloads leftover files
 * when the manager is created.
 */
package appfactory.cn.track;

import android.app.Activity;

import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageEnvironmentUtil;
import appfactory.cn.util.AdSageFileUtil;
import appfactory.cn.util.AdSageLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 追踪管理.
 */
public class AdSageTrackManager {
  //同时执行的最大worker数.
  public static final int    MaxWorkerNum              = 1;
  
  //Track Url.
  public static final String SendTrackURLHeader = "";
  
  //Track数据请求最大重试次数.
  public static final int    TrackSendRetryCount       = 3;
  
  //AdSageTrackManager.单例.
  private static AdSageTrackManager ourInstance = null;

  //等待执行队列.
  private List<AdSageTrack>     trackList;
  
  //执行中Workers.
  private List<AdSageTrack>     workerList;
  
  //存储workers的线程池,为所有workers分配线程资源.
  private ExecutorService       executor                  = null;
  
  // 自定义构造函数.
  private AdSageTrackManager(Activity context) {
    // initCacheTrack and every track path read the package data directory, so these are set up
    // before anything runs.
    AdSageDeviceInfoUtil.initDeviceInfoUtil(context);
    AdSageAppInfoUtil.initAppInfoUtil(context);
    
    workerList = new ArrayList<AdSageTrack>();
    trackList = new ArrayList<AdSageTrack>();
    // The single thread runs initCacheTrack first, then each InitRunnable in submission order.
    executor = Executors.newSingleThreadScheduledExecutor();
    executor.execute(new Runnable() {
        @Override
        public void run() {
        	initCacheTrack();
        }
    });
  }
  
  /**
   * 获取AdSageTrackManager单例.
   */
  public static AdSageTrackManager getInstance(Activity context) {
    // Only the first call's context is used; later calls return the existing instance and ignore
    // their argument.
    if (ourInstance == null) {
      ourInstance = new AdSageTrackManager(context);
    }
    return ourInstance;
  }
  
  /**
   * 遍历本地的Track缓存,并重新发送.
   */
  private void initCacheTrack() {
	  AdSageLog.d("开始检查本地track缓存 ;@initCacheTrack");
	  StringBuilder folderName = new StringBuilder();
	  folderName.append(AdSageAppInfoUtil.getPackageDataDir()).append("/").append("adsage_track");
	  
	  File fileDirCache = new File(folderName.toString());
	  // listFiles returns null when the folder does not exist yet, so nothing is queued then.
	  File[] files = fileDirCache.listFiles();
	  
	  if (files != null && files.length != 0) {
	      AdSageTrack track;
		  for (int i = 0; i < files.length; i++) {
			  // Cached tracks are plain AdSageTrack objects with only the saved URL and path, and
			  // retryCount back at 0.
			  track = new AdSageTrack();
			  track.filePath = files[i].getAbsolutePath();
			  track.content = AdSageFileUtil.readStringFromFile(files[i]);
			  
	          synchronized(this) {
	            trackList.add(track);
	          }
	          AdSageLog.d("将缓存里的track加入track队列，track内容："+track.content);
		  }
	  }
	  
	  checkWorker();
  }

  /**<br>
   * 将新的追踪数据插入待处理队列.<br>
   * @param track -- 追踪数据.
   * @see AdSageTrack.
   * @see List.add().
   * @see AdSageTrackManager.checkWorker().
   */
  private void pushTrack(AdSageTrack track) {
    if (track == null) {
      return;
    }
    
    //将track内容写入文件.
    if (track.filePath != null && !"".equals(track.filePath)) {
      File file = new File(track.filePath);
      //创建父目录.
      File parentDir = file.getParentFile();
      if (parentDir != null) {
        parentDir.mkdirs();
      }
      
      AdSageFileUtil.writeStringToFile(file, track.content.toString());
    }
    
    //将track内容插入队列.
    synchronized(this) {
      trackList.add(track);
    }
    
    AdSageLog.d("[pushTrack]添加track到任务队列，track内容："+track.content);
    
    //执行任务检测,如果当前无执行任务则自动开始任务.
    checkWorker();
  }

  /**
   * 启动InitRunnable.
   * 此函数为同步函数,防止多个worker同时执行出现异常.
   */
  private synchronized void checkWorker() {
    // Holds the instance lock that pushTrack, initCacheTrack and InitRunnable also take to change
    // the lists, so the size checks and the move happen as one step.
    if (this.workerList.size() < MaxWorkerNum && trackList.size() != 0) {
      AdSageTrack curTrack = trackList.get(0);
      this.workerList.add(curTrack);//将该任务加入执行中workers.
      trackList.remove(0);//从任务队列里删除本任务.
      
      executor.execute(new InitRunnable(curTrack));
    }
  }
  
  /**
   * 进行track的网络请求.
   * @see AdSageTrackManager.workerList.remove().
   * @see AdSageTrackManager.checkWorker().
   */
  private class InitRunnable implements Runnable {
    private AdSageTrack track;
    
    public InitRunnable(AdSageTrack track) {
      this.track = track;
    }
    
    public void run() {
      AdSageLog.i("发送track,content:"+track.content);
      
      boolean isSuccess = false;
      HttpClient httpclient = null;
      // Any exception, such as a timeout or a URL HttpGet rejects, leaves isSuccess false and
      // counts as a failed send.
      try {
        HttpGet request = new HttpGet(track.content);
        HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
        httpclient = new DefaultHttpClient();
        HttpResponse response = httpclient.execute(request);
        
        int resCode = response.getStatusLine().getStatusCode();
        AdSageLog.d("Track的Http返回码为："+resCode);
        
        // 是否成功
        if (HttpURLConnection.HTTP_OK <= resCode && HttpURLConnection.HTTP_MULT_CHOICE > resCode) {
          isSuccess = true;
        }
      }catch (Exception e) {
    	  AdSageLog.i("发送track异常,content:"+track.content);
      } finally {
        if (httpclient != null) {
          // A new DefaultHttpClient is made per send, so its connection manager is shut down here
          // to release its connections.
          httpclient.getConnectionManager().shutdown();
        }
      }
      AdSageLog.i("发送track完毕,content:"+track.content);
      
      if (isSuccess) {
    	  AdSageFileUtil.deleteFile(new File(track.filePath));
      } else {
    	  // retryCount starts at 0, so failures 1 to 3 requeue the track at the tail and the
    	  // fourth drops it. That allows at most four attempts per session, and the file is kept
    	  // either way.
    	  track.retryCount++;
          if (TrackSendRetryCount >= track.retryCount) {//只重试一定数量就不再重试
            synchronized(AdSageTrackManager.this) {
              trackList.add(track);//未成功,重新加入发送任务队列.
            }
          }
      }
      
      synchronized(AdSageTrackManager.this) {
        workerList.remove(track);//从执行中workers列表中删除该任务.
      }
      // Runs after the track leaves workerList, so the size check passes and the next queued track
      // is submitted behind this runnable.
      checkWorker();//执行任务队列里的下一个任务.
    }
  }
  
  /**
   * 构造系统事件数据:开始.
   * @param publisherID 发布者ID.
   */
  public void pushSystemBeginTrack(String publisherID) {
	  pushSystemTrack(publisherID, AdSageEnvironmentUtil.App_Launching_Event);
  }
  
  /**
   * 构造系统事件数据:结束.
   * @param publisherID 发布者ID.
   */
  public void pushSystemEndTrack(String publisherID) {
	  pushSystemTrack(publisherID, AdSageEnvironmentUtil.App_Terminating_Event);
  }

  /**
   * 构造系统事件数据.
   * @param publisherID 发布者ID.
   * @param eventType 系统事件类型.
   * @see AdSageSystemTrack.
   */
  private void pushSystemTrack(String publisherID, int eventType) {
	  AdSageTrackParams trackParams = new AdSageTrackParams();
	  trackParams.setPublisherID(publisherID);
	  trackParams.setEventType(eventType);
	  pushTrack(new AdSageSystemTrack().buildTrack(trackParams));
  }
  
  /**
   * 构造AD相关事件数据:请求.
   * @param publisherID 发布者ID.
   * @param displayType AD样式类型.
   * @param networkMask 执行此AD的AD网络.
   */
  public void pushAdRequestTrack(String publisherID, String token, int displayType, long networkMask) {
	  pushAdTrack(publisherID, AdSageEnvironmentUtil.AdEventType.Ad_Event_Request, token, displayType, networkMask);
  }
  
  /**
   * 构造AD相关事件数据:展示.
   * @param publisherID 发布者ID.
   * @param displayType AD样式类型.
   * @param networkMask 执行此AD的AD网络.
   */
  public void pushAdImpressionTrack(String publisherID, String token, int displayType, long networkMask) {
	  pushAdTrack(publisherID, AdSageEnvironmentUtil.AdEventType.Ad_Event_Impression, token, displayType, networkMask);
  }
  
  /**
   * 构造AD相关事件数据:点击.
   * @param publisherID 发布者ID.
   * @param displayType AD样式类型.
   * @param networkMask 执行此AD的AD网络.
   */
  public void pushAdClickTrack(String publisherID, String token, int displayType, long networkMask) {
	 pushAdTrack(publisherID, AdSageEnvironmentUtil.AdEventType.Ad_Event_Click, token, displayType, networkMask);
  }

  /**
   * 构造AD事件数据.
   * @param publisherID 发布者ID.
   * @param adEventType AD事件类型.
   * @param displayType AD样式类型.
   * @param networkMask 执行此AD的AD网络.
   * @see AdSageAdTrack.
   */
  private void pushAdTrack(String publisherID, int adEventType, String token, int displayType, long networkMask) {
	  AdSageTrackParams trackParams = new AdSageTrackParams();
	  trackParams.setPublisherID(publisherID);
	  trackParams.setAdEventType(adEventType);
	  trackParams.setToken(token);
	  trackParams.setDisplayType(displayType);
	  trackParams.setNetworkMask(networkMask);
	  pushTrack(new AdSageAdTrack().buildTrack(trackParams));
  }
}
