/*
 * Fetches comic, app-version, ad-provider and recommended-app data from the REST service through
 * one shared instance. Each request posts "c"/"a" parameters and parses the JSON reply on the
 * calling thread. Methods without a Handler return the parsed result, or null when anything fails.
 * Handler-based methods report through Messages whose what is one of the three codes below, and
 * they hand icon downloads to the instance's two-thread pool. finalizeInstance stops that pool and
 * drops the instance, so the next getInstance builds a new one with a fresh pool.
 */
package com.quaviro.iman360Mini_649.comic;

import android.os.Handler;
import android.os.Message;

import com.quaviro.iman360Mini_649.Iman360FAQActivity;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360NetworkService;
import com.quaviro.iman360Mini_649.service.Iman360RestfulService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCity {
	/**
	 * Used as Message.what: FAILED and OK report a whole request, while REFRESH only says a
	 * recommended app's icon has since arrived.
	 */
	public static final int BOOKCITY_MSG_RETRIEVED_FAILED = 0;
	public static final int BOOKCITY_MSG_RETRIEVED_OK = 1;
	public static final int BOOKCITY_MSG_RETRIEVED_REFRESH = 2;
	
	private static BookCity instance = null;
	
	/**
	 * Created with the instance and shared by all its callers; only recommended-app icon downloads
	 * are submitted to it.
	 */
	public ExecutorService executorThreadPool = Executors.newFixedThreadPool(2);
	
	private BookCity() {
		
	}
	
	/**
	 * Synchronized, so two threads calling this together get the same instance.
	 */
	public static synchronized BookCity getInstance() {
		if (instance == null) {
			instance = new BookCity();
		}
		return instance;
	}
	
	/**
	 * shutdownNow interrupts running icon downloads and discards queued ones, then the call waits
	 * at most one second before clearing the instance.
	 */
	public static void finalizeInstance() {
		if (instance != null) {
			instance.executorThreadPool.shutdownNow();
			try {
				instance.executorThreadPool.awaitTermination(1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
	
	/**
	 * Returns {version, url}, or null if the request, the parsing or either key fails; for bookID
	 * 7 the type sent is "android-mini-7".
	 */
	public String[] retriveMiniAppVersion(int bookID) {
		Iman360RestfulService service = new Iman360RestfulService(Iman360Config.restfulServiceURL);
		service.addParam("c", "mobiles");
		service.addParam("a", "version");
		service.addParam("type", "android-mini-"+bookID);
		try {
		    service.execute(Iman360RestfulService.ResuestMethod.POST);
		    String responce = service.getResponse();	
		    JSONObject resultJson = new JSONObject(responce);
		    String version = resultJson.getString("version");
		    String url = resultJson.getString("url");
		    String[] result = new String[2];
		    result[0] = version;
		    result[1] = url;
		    return result;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns {adprovider_type, adprovider_appkey} in that order, or null on any failure, keyed by
	 * the same "android-mini-" type as the version lookup.
	 */
	public String[] retrieveAdProviderType(int bookID) {
		Iman360RestfulService service = new Iman360RestfulService(Iman360Config.restfulServiceURL);
		service.addParam("c", "mobiles");
		service.addParam("a", "adprovider");
		service.addParam("type", "android-mini-"+bookID);
		try {
		    service.execute(Iman360RestfulService.ResuestMethod.POST);
		    String responce = service.getResponse();	
		    JSONObject resultJson = new JSONObject(responce);
		    String adProviderType = resultJson.getString("adprovider_type");
		    String adProviderKey = resultJson.getString("adprovider_appkey");
		    String[] result = new String[2];
		    result[0] = adProviderType;
		    result[1] = adProviderKey;
		    return result;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends one OK message per app, carrying its info with a null icon, before that icon is
	 * fetched. Each REFRESH carries no object, so the receiver must redraw from the infos it
	 * already holds.
	 */
	public void retrieveRecommendedApps(String type, final Handler handler) {
		Iman360RestfulService service = new Iman360RestfulService(Iman360Config.restfulServiceURL);
		service.addParam("c", "market");
		service.addParam("a", "recommended_apps");
		service.addParam("type", "android");
		try {
		    service.execute(Iman360RestfulService.ResuestMethod.POST);
		    String responce = service.getResponse();	
		    JSONObject resultJson = new JSONObject(responce);
		    JSONArray recommendedAppsArray = resultJson.getJSONArray("apps");
		    
		    for (int i=0; i<recommendedAppsArray.length(); i++) {
				JSONObject recommendedApp = recommendedAppsArray.getJSONObject(i);
				// An app missing any of the four keys is skipped and the loop continues, but a
				// non-object entry escapes to the outer catch, so FAILED can follow earlier OK
				// messages.
				try {
					String appName = recommendedApp.getString("app_name");
					final String appIconUrl = recommendedApp.getString("app_icon");
					final String appUrl = recommendedApp.getString("app_url");
					final String appDescription = recommendedApp.getString("app_description");
					final Iman360FAQActivity.Iman360RecommendAppInfo appInfo = new Iman360FAQActivity.Iman360RecommendAppInfo(appName, appDescription, appUrl, null);
					// Fetch the icon in the background and ask the handler to refresh once it arrives
					try {
						// After finalizeInstance the pool rejects the task; the app is still
						// reported OK but never gets an icon or a REFRESH.
						this.executorThreadPool.submit(new Runnable() {
							public void run() {
								appInfo.appIcon = Iman360NetworkService.getInstance().fetchDrawable(appIconUrl);
								if (handler != null) {
									Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_REFRESH, null);
									handler.sendMessage(message);
								}
							}
						});
					} catch (RejectedExecutionException re) {
						re.printStackTrace();
					} catch (NullPointerException ne) {
						ne.printStackTrace();
					}
					if (handler != null) {
						Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_OK, appInfo);
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    if (handler != null) {
		    	Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_FAILED);
		    	handler.sendMessage(message);
		    }
		}
	}
	
	/**
	 * Returns the parsed reply, or null for an empty reply or any failure, without touching the
	 * BookShelf cache.
	 */
	public JSONObject retrieveComicBookPreface(int comicBookID) {
	    try {
	    	Iman360RestfulService service = new Iman360RestfulService(Iman360Config.restfulServiceURL);
	    	service.addParam("c","cartoons"); 
	    	service.addParam("a","view"); 
	    	service.addParam("id",String.valueOf(comicBookID)); 
	    	service.execute(Iman360RestfulService.ResuestMethod.POST);
	    	String responce = service.getResponse();
	    	if (responce.length()>0) {
	    		JSONObject resultJson = new JSONObject(responce);
	    		return resultJson;
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
	}

	/**
	 * Works only for a book already on the BookShelf; for an unknown ID it returns false and sends
	 * no message. An empty reply still sends OK and returns true, leaving the cached preface
	 * unchanged.
	 */
	public boolean retrieveComicBookPreface(int comicBookID, final Handler handler) {
		ComicBook book = BookShelf.getInstance().getComicBook(comicBookID);
		if (book != null) {
			try {
				Iman360RestfulService service = new Iman360RestfulService(Iman360Config.restfulServiceURL);
		    	service.addParam("c","cartoons"); 
		    	service.addParam("a","view"); 
		    	service.addParam("id",String.valueOf(comicBookID)); 
		    	service.execute(Iman360RestfulService.ResuestMethod.POST);
		    	String responce = service.getResponse();
		    	if (responce.length()>0) {
		    		JSONObject resultJson = new JSONObject(responce);
		    		book.writePrefaceCache(resultJson);
		    	}
		    	if (handler != null) {
		    		Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_OK, book);
					handler.sendMessage(message);
		    	}
		    	return true;
			} catch (Exception e) {
				if (handler != null) {
		    		Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_FAILED, book);
					handler.sendMessage(message);
		    	}
			}
		}
		return false;
	}
	
	/**
	 * A null chapter skips the request and goes straight to the FAILED message below, which then
	 * carries a null object.
	 */
	public boolean retrieveComicBookChapterPages(ComicChapter chapter, final Handler handler) {
		if (chapter != null) {
			Iman360RestfulService service = new Iman360RestfulService();
	        service.setURL(Iman360Config.restfulServiceURL);
	        service.reset();
	        service.addParam("c","cartoons"); 
	        service.addParam("a","section"); 
	        service.addParam("id",String.valueOf(chapter.id)); 
	        try {
				service.execute(Iman360RestfulService.ResuestMethod.POST);
				String responce = service.getResponse();
				JSONObject resultJson = new JSONObject(responce);
				
				// The cache is written before the pages are loaded. If either step throws, control
				// reaches the FAILED message below and the method returns false.
				chapter.writePagesJsonCache(resultJson);
				chapter.loadPagesFromJson(resultJson);
				
				if (handler != null) {
		    		Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_OK, chapter);
					handler.sendMessage(message);
		    	}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when the chapter is null or the request, parsing or caching threw, since
		// success returns early.
		if (handler != null) {
    		Message message = handler.obtainMessage(BookCity.BOOKCITY_MSG_RETRIEVED_FAILED, chapter);
			handler.sendMessage(message);
    	}
		return false;
	}
	
	
}
