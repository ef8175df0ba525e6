/*
 * Loads and refreshes the ad network configuration for one layout and key, then reduces it to the
 * networks that can serve the requested size. The constructor first records which locally known
 * networks have an adapter supporting that size. initConfig then reads the cached config file, or,
 * when that is absent, the bundled asset, which it also caches. updateConfig posts the key to the
 * config service. A 200 reply either replaces the cache and re-parses it, or, at app level, stores
 * a grade in shared preferences. Parsing fills extra and the banner and full-screen lists, and
 * setCurrentConfig filters the list matching the size into supportRationList.
 */
package appfactory.cn.adplatform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import appfactory.cn.adapters.AdSageAdapter;
import appfactory.cn.obj.AdSageExtra;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageFileUtil;
import appfactory.cn.util.AdSageLog;
import appfactory.cn.util.AdSageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSageManager {
	/**
	 * Weak references keep the manager from holding the context or layout; every later get() in
	 * this class is null-checked, and the work is skipped when the reference was cleared.
	 */
	private WeakReference<Context> weakReferenceContext = null;
	private WeakReference<AdSageLayout> weakReferenceAdSageLayout = null;
	
	private String keyAdSage = null;
	/**
	 * Separates a primary and a secondary key inside one config "key" string; see
	 * parseSageRationsJson.
	 */
	private static final String KEY_SEPRATOR = "|,|";
	
	/**
	 * Set by parseExtraJson; true only when the previous extra had a zero cycle time and the newly
	 * parsed one is positive.
	 */
	public boolean isNeedStart = false;
	private AdSageSize adPlatformType;
	
	private AdSageExtra extra = null;
	private List<AdSageRation> bannerRationList;
	private List<AdSageRation> fullScreenRationList;
	
	/**
	 * All locally known networks, and below them the subset whose adapter reports support for
	 * adPlatformType.
	 */
	private List<AdSageRation> localRationList = null;
	private List<AdSageRation> viewsizeRationList = null;
	
	/**
	 * Output of setCurrentConfig: the size-matching list from the latest parse, filtered to
	 * supported networks with its sorted order kept; null until a parse yields a list.
	 */
	public List<AdSageRation> supportRationList = null; 
	
	/**
	 * A null activity stores a null context, so initConfig can still use the cached file but not
	 * the bundled asset; a null layout returns before any config is loaded, leaving every list
	 * null.
	 */
	AdSageManager(Activity activity, AdSageLayout layout, String keyAdSage, AdSageSize adPlatformType) {
		AdSageLog.d("初始化AdSageManager开始");

		Context context = null;
		if (activity != null) {
			context = activity.getApplicationContext();
		}
		weakReferenceContext = new WeakReference<Context>(context);
		weakReferenceAdSageLayout = new WeakReference<AdSageLayout>(layout);

		this.adPlatformType = adPlatformType;
		this.keyAdSage = keyAdSage;
		
		AdSageLayout adSageLayout = weakReferenceAdSageLayout.get();
		if(null == adSageLayout){
			return;
		}
		localRationList = AdSageAdapter.getLocalTotalNetwork();
		viewsizeRationList = new ArrayList<AdSageRation>();
		// Each local network gets an adapter only to ask whether it supports this size;
		// getNextToken is called once per network.
		for(int i = 0; i < localRationList.size(); i++) {
			AdSageRation ration = localRationList.get(i);
			AdSageAdapter adapter = AdSageAdapter.getAdapter(adSageLayout, ration, adSageLayout.getNextToken());
			if(adapter.hasViewSize(adPlatformType)) {
				viewsizeRationList.add(ration);
			}
		}
		
		// Must run after viewsizeRationList is built, because setCurrentConfig filters against it.
		initConfig();
	}
	
	/**
	 * Prefers the cached file and falls back to the asset only when readLocalConfig yields null.
	 * If the JSON fails to parse, the fields keep their previous values, but setCurrentConfig
	 * still runs on whatever lists already exist.
	 */
	private void initConfig() {
		AdSageLog.d("初始化本地文件开始initConfig");
		String json = readLocalConfig();
		if (json == null) {
			Context context = weakReferenceContext.get();
			if (null == context) {
				return;
			}
			// Reading the asset also writes it into the cache, so the next start takes the
			// cached-file path.
			json = readOfflineFile(context);
		}
		if (json != null) {
			parseConfigurationString(json);
			setCurrentConfig();
			AdSageLog.i("初始化本地文件成功，本地文件为：" + json);
		} else {
			AdSageLog.i("初始化本地文件失败，本地文件为null");
		}
		AdSageLog.d("初始化本地文件结束initConfig");
	}

	private String readLocalConfig() {
		String json = null;
		// Same path as writeLocalConfig builds; the two must stay in step.
		File localAGGConfig = new File(AdSageAppInfoUtil.getPackageDataDir() + "/"
				+ "adsage_config" + "/" + "adsage_ad.config");
		if (localAGGConfig.exists()) {
			json = AdSageFileUtil.readStringFromFile(localAGGConfig);
		}
		AdSageLog.i("读本地配置，json：" + json, "readLocalConfig");
		return json;
	}
	
	private void writeLocalConfig(final String json) {
		File localAGGConfig = new File(AdSageAppInfoUtil.getPackageDataDir() + "/" + "adsage_config"
				+ "/" + "adsage_ad.config");
		AdSageFileUtil.overwriteStringToFile(localAGGConfig, json);
		AdSageLog.i("写本地配置，json：" + json + ";@writeLocalConfig");
	}

	private String readOfflineFile(Context context) {
		String json = null;
		InputStream inputStream = null;
		try {
			// The asset name embeds the key, so key abc reads adSageAgg_abc.config; a missing
			// asset raises IOException and the method returns null.
			inputStream = context.getAssets().open("adSageAgg_" + keyAdSage + ".config");
			json = readStreamToString(inputStream);
			writeLocalConfig(json);
			AdSageLog.i("读取离线配置成功:" + json + "; @readOfflineFile");
		} catch (IOException e) {
			AdSageLog.i("读取离线配置失败；IOException; @readOfflineFile");
		}
		return json;
	}
	
	/**
	 * Blocking network call. It returns true whenever the server answered 200, even if the body
	 * was empty or failed to parse, and false on other codes or on protocol and I/O errors.
	 * isAppLevel selects both the request type and the handler that receives the body.
	 */
	public boolean updateConfig(boolean isAppLevel) {
		AdSageLog.d("AdSageManager更新配置文件" + (isAppLevel ? "（应用级别）" : "") + "开始@updateConfig");
		boolean isGetConfigeSucceed = false;
		HttpClient httpClient = new DefaultHttpClient();
		AdSageLog.d("开始封装httpPost@updateConfig");
		HttpPost httpPost = buildHttPost(isAppLevel);
		
		// 5 seconds to connect and 10 seconds of socket read time, set on the request's own
		// params.
		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
		try {
			AdSageLog.d("AdSageManager开始http请求@updateConfig");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			String resultString = "";
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine != null) {
				int statusCode = statusLine.getStatusCode();
				AdSageLog.i("更新配置文件" + (isAppLevel ? "（应用级别）" : "") + "的HTTP返回码为: " + statusCode + " @updateConfig");
				if (statusCode == 200) {
					isGetConfigeSucceed = true;
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						resultString = EntityUtils.toString(entity, "UTF-8");
					}
					if (isAppLevel) {
						onReceiveAppLevel(resultString);
					} else {
						onReceiveConfig(resultString);
					}
				}
			}
		} catch (ClientProtocolException e) {
			AdSageLog.i("更新配置文件" + (isAppLevel ? "（应用级别）" : "") + "时发生异常ClientProtocolException @updateConfig");
		} catch (IOException e) {
			AdSageLog.i("更新配置文件" + (isAppLevel ? "（应用级别）" : "") + "时发生异常IOException @updateConfig");
		} finally {
			// A client is created per call, so its connection manager is shut down on every path,
			// including after exceptions.
			httpClient.getConnectionManager().shutdown();
		}
		return isGetConfigeSucceed;
	}
	
	/**
	 * The body is JSON sent under a form-urlencoded Content-Type, carrying the key and a request
	 * type: mobi_l for app level, ag for the network config. For key abc and isAppLevel false it
	 * sends {"key":"abc","c":"ag"} as UTF-8 bytes.
	 */
	private HttpPost buildHttPost(boolean isAppLevel) {

		HttpPost httpPost = new HttpPost("http://config.service.example/cfg/cfg.js");
		
		httpPost.setHeader("Connection", "close");
		httpPost.setHeader("Host", "config.service.example");
		httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
		
		String c = isAppLevel ? "mobi_l" : "ag";
		String requestJson = "{\"key\":\"" + keyAdSage + "\",\"c\":\"" + c + "\"}";
		byte[] bytes = EncodingUtils.getBytes(requestJson, "UTF-8");
		HttpEntity httpentity = new ByteArrayEntity(bytes);
		httpPost.setEntity(httpentity);
		return httpPost;
	}
	
	/**
	 * The raw body is cached before parsing, so a non-empty body replaces the file read at the
	 * next start even if it does not parse now.
	 */
	private void onReceiveConfig(final String jsonString) {
		if (jsonString != null && !"".equals(jsonString)) {
			writeLocalConfig(jsonString);
			parseConfigurationString(jsonString);
			setCurrentConfig();
			AdSageLog.d("Json刷新缓存完毕");
		} else {
			AdSageLog.i("更新配置文件返回200，但响应中的的字符串为空 @onReceiveConfig");
		}
	}


	/**
	 * A missing top-level key or a null extra throws or returns before any assignment, which keeps
	 * the previous state. An array whose entries fail to parse yields a null list, and that null
	 * is still assigned. checkShouldLoadCNList picks the cn or en pair of arrays.
	 */
	private void parseConfigurationString(final String jsonString) {
		try {
			final JSONObject jsonObject = new JSONObject(jsonString);
			// getJSONObject throws on a missing "extra", so this call never passes null.
			AdSageExtra tmpExtra = parseExtraJson(jsonObject.getJSONObject("extra"));
			if (tmpExtra == null)
				return;
			List<AdSageRation> tmpBannerNetworkList = null;
			List<AdSageRation> tmpFullScreenNetworkList = null;
			if (checkShouldLoadCNList(tmpExtra)) {
				AdSageLog.i("（地域优化）使用中文平台；");
				tmpBannerNetworkList = parseSageRationsJson(jsonObject.getJSONArray("cn_banner_rations"));
				tmpFullScreenNetworkList = parseSageRationsJson(jsonObject.getJSONArray("cn_fullscreen_rations"));
			} else {
				AdSageLog.i("（地域优化）使用英文平台；");
				tmpBannerNetworkList = parseSageRationsJson(jsonObject.getJSONArray("en_banner_rations"));
				tmpFullScreenNetworkList = parseSageRationsJson(jsonObject.getJSONArray("en_fullscreen_rations"));
			}
			extra = tmpExtra;
			bannerRationList = tmpBannerNetworkList;
			fullScreenRationList = tmpFullScreenNetworkList;
			AdSageLog.d("配置文件解析完毕", "parseConfigurationString");
		} catch (JSONException e) {
			AdSageLog.i("配置文件解析发生异常", "parseConfigurationString");
		}
	}

	/**
	 * Returns null when any required field is missing. country_on and click_on are optional
	 * strings defaulting to 0 when absent or empty. It also updates isNeedStart against the extra
	 * from the previous parse, before the caller replaces it.
	 */
	private AdSageExtra parseExtraJson(JSONObject jsonObj) {
		if (jsonObj == null)
			return null;
		AdSageExtra adsageExtra = new AdSageExtra();
		try {
			adsageExtra.update_date = jsonObj.getInt("update_date");
			adsageExtra.cycleTime = jsonObj.getInt("cycle_time");
			adsageExtra.locationOn = jsonObj.getInt("location_on");
			try {
				String countryOn = jsonObj.getString("country_on");
				if (!TextUtils.isEmpty(countryOn)) {
					adsageExtra.countryOn = Integer.valueOf(countryOn);
				} else {
					adsageExtra.countryOn = 0;
				}
			} catch (JSONException e) {
				adsageExtra.countryOn = 0;
			}
			
			try {
				String clickOn = jsonObj.getString("click_on");
				if (!TextUtils.isEmpty(clickOn)) {
					adsageExtra.clickOn = Integer.valueOf(clickOn);
				} else {
					adsageExtra.clickOn = 0;
				}
			} catch (JSONException e) {
				adsageExtra.clickOn = 0;
			}
			
			
			//Transition 动画设置：配置中的类型映射为本地动画类型
			int animType = jsonObj.getInt("transition");
			// Maps config transition codes to local ones: 1 and 3 become 2, 2 and 4 become 1, 5
			// stays 5, 6 becomes 3, 7 becomes 4, and 0 or any other value becomes 0.
			switch (animType) {
				case 0:					
					adsageExtra.transition = 0;
					break;
				case 1:
					adsageExtra.transition = 2;
					break;
				case 2:
					adsageExtra.transition = 1;
					break;
				case 3:
					adsageExtra.transition = 2;
					break;
				case 4:
					adsageExtra.transition = 1;
					break;
				case 5:
					adsageExtra.transition = 5;
					break;			
				case 6:
					adsageExtra.transition = 3;
					break;
				case 7:
					adsageExtra.transition = 4;
					break;
				default:
					adsageExtra.transition = 0;
					break;
			}
			
			//背景色设置
			JSONObject objectBg = jsonObj.getJSONObject("background_color_rgb");
			// Channels are read as given; alpha is a fraction scaled and truncated, so 0.5 gives
			// 127 and 1.0 gives 255, for both background and text.
			adsageExtra.bgRed = objectBg.getInt("red");
			adsageExtra.bgGreen = objectBg.getInt("green");
			adsageExtra.bgBlue = objectBg.getInt("blue");
			//alpha 换算为 0-255 的通道透明度
			adsageExtra.bgAlpha = (int) (objectBg.getDouble("alpha")*255);

			//文本色透明设置
			JSONObject objectFg = jsonObj.getJSONObject("text_color_rgb");
			adsageExtra.fgRed = objectFg.getInt("red");
			adsageExtra.fgGreen = objectFg.getInt("green");
			adsageExtra.fgBlue = objectFg.getInt("blue");
			//alpha 换算为 0-255 的通道透明度
			adsageExtra.fgAlpha = (int) (objectFg.getDouble("alpha")*255);
			
		} catch (JSONException e) {
			AdSageLog.i("配置文件解析发生异常 @JSONException;", "parseExtraJson");
			return null;
		}
		
		//是否读秒
		if (extra == null || extra.cycleTime != 0 || adsageExtra.cycleTime <= 0) {
			// The extra compared here is still the one from the previous parse; on the first parse
			// it is null, so this stays false.
			isNeedStart = false;
		} else {
			isNeedStart = true;
		}
		return adsageExtra;
	}
	
	/**
	 * Returns true, selecting the cn lists, whenever countryOn is 0. Otherwise manifest meta-data
	 * adsage_location decides when it is cn or en. Any other value, or missing metadata or package
	 * info, falls back to the default locale, which gives true only for the language zh.
	 */
	private boolean checkShouldLoadCNList(AdSageExtra extra) {
		if (extra != null && extra.countryOn != 0) {
			Context context = weakReferenceContext.get();
			if (context != null) {
				PackageManager pManager = context.getPackageManager();
				if (pManager != null) {
					boolean isXMLConfigOK = true;
					ApplicationInfo aInfo = null;
					try {
						aInfo = pManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
					} catch (PackageManager.NameNotFoundException e) {
						isXMLConfigOK = false;
					}
					if (isXMLConfigOK) {
						if (aInfo != null) {
							Bundle bundle = aInfo.metaData;
							if (bundle != null) {
								String adsage_location = bundle.getString("adsage_location");
								if (!TextUtils.isEmpty(adsage_location)) {
									AdSageLog.i("（点击优化）xml中配置为：" + adsage_location, "checkShouldLoadCNList");
									if ("cn".equals(adsage_location)) {
										return true;
									} else if ("en".equals(adsage_location)) {
										return false;
									}
								}
							}
						}
					}
				}
			}
			String language = Locale.getDefault().getLanguage();
			AdSageLog.i("（地域优化）用户设置语言为：" + language, "checkShouldLoadCNList");
			return Locale.CHINESE.getLanguage().equals(language);
		}
		return true;
	}

	/**
	 * Builds one ration per object, then sorts by AdSageRation's natural order. Any entry missing
	 * a required field makes the whole array yield null.
	 */
	private List<AdSageRation> parseSageRationsJson(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		List<AdSageRation> adSageRationList = new ArrayList<AdSageRation>();
		try {
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonNetworkObj = jsonArray.getJSONObject(i);
				if (jsonNetworkObj != null) {
					AdSageRation rationObj = new AdSageRation();
					rationObj.type = jsonNetworkObj.getInt("adPlatformID");
					rationObj.clickAdType = AdSageUtil.networkTypeToClickAdType(rationObj.type);
					rationObj.weight = jsonNetworkObj.getInt("adsRatio");
					rationObj.priority = jsonNetworkObj.getInt("adPriority");

					String keys = jsonNetworkObj.getString("key");
					if (keys != null) {
						// Splits on the first separator: "a|,|b" gives key a and key2 b. Without
						// the separator, key2 is left at its default.
						int separatorIndex = keys.indexOf(KEY_SEPRATOR);
						if (separatorIndex < 0) {
							rationObj.key = keys;
						} else {
							rationObj.key = keys.substring(0, separatorIndex);
							rationObj.key2 = keys.substring(separatorIndex + KEY_SEPRATOR.length());
						}
					}
					
					// A status below 1, including 0 and negatives, becomes the default normal test
					// mode; 1 or more is kept as given.
					int testmode = jsonNetworkObj.getInt("status");
					if (testmode < 1) {
						rationObj.testMode = AdSageUtil.DEFAULT_TEST_MODE_NORMAL;
					} else {
						rationObj.testMode = testmode;
					}
					
					adSageRationList.add(rationObj);
				}
			}
		} catch (JSONException e) {
			AdSageLog.i("配置文件解析发生异常 @JSONException", "parseSageRationsJson");
			return null;
		}
		Collections.sort(adSageRationList);
		return adSageRationList;
	}	

	/**
	 * Uses the full-screen list for AdSageSize_FullScreen and the banner list for every other
	 * size. It keeps only entries whose type matches a supported network: config types 3, 7, 9
	 * with supported 7, 9 give 7, 9 in config order. A null list leaves supportRationList
	 * unchanged.
	 */
	private void setCurrentConfig() {
		List<AdSageRation> allRationlist = null;
		if (AdSageSize.AdSageSize_FullScreen == adPlatformType) {
			allRationlist = fullScreenRationList;
		} else {
			allRationlist = bannerRationList;
		}
		if (allRationlist == null)
			return;
		List<AdSageRation> tempRationList = new ArrayList<AdSageRation>();
		for (int i = 0; i < allRationlist.size(); i++) {
			AdSageRation ration = allRationlist.get(i);
			// viewsizeRationList is already built by the constructor; break adds each config entry
			// at most once even if a supported type repeats.
			for (int j = 0; j < viewsizeRationList.size(); j++) {
				AdSageRation sizeRation = viewsizeRationList.get(j);
				if (ration.type == sizeRation.type) {
					tempRationList.add(ration);
					break;
				}
			}
		}
		supportRationList = tempRationList;
	}
	
    // 读取或关闭流失败时返回 null
    private String readStreamToString(InputStream inputStream) {
        String readLine = null;
        // Lines are rejoined with a newline each, so a trailing newline is added even when the
        // source had none.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((readLine = reader.readLine()) != null) {
                stringBuilder.append(readLine + "\n");
            }
        } catch (IOException e) {
            AdSageLog.i("从流中读取数据时发生异常 @readStreamToString");  
            return null;
        } finally {
            try {
                // The stream is closed here on both paths, so the caller does not close it.
                inputStream.close();
            } catch (IOException e) {
                AdSageLog.i("关闭流时发生异常 @readStreamToString");
                return null;
			}
		}
		return stringBuilder.toString();
	}

	
	/**
	 * Only the AppGrade string is used; when it is missing, the failure is logged and nothing is
	 * stored.
	 */
	private void onReceiveAppLevel(final String jsonString) {
		if (jsonString != null && !"".equals(jsonString)) {
			AdSageLog.d("准备解析配置文件：jsonString：" + jsonString, "onReceiveAppLevel");
			try {
				final JSONObject jsonObject = new JSONObject(jsonString);
				String appLevel = jsonObject.getString("AppGrade");
				writeAppLevelToPreferences(appLevel);
			} catch (JSONException e) {
				AdSageLog.i("解析配置文件（应用级别）异常:JSONException", "onReceiveAppLevel");
			}
		} else {
			AdSageLog.i("更新配置文件（应用级别）返回200，但响应中的的字符串为空 @onReceiveAppLevel");
		}
	}
	
	/**
	 * Stores the grade under KEY_APP_LEVEL in the KEY_ADSAGE_PREFERENCES file with a synchronous
	 * commit. An empty grade or a cleared context writes nothing, and only a successful commit
	 * triggers the layout refresh.
	 */
	private void writeAppLevelToPreferences(final String appLevel) {
		AdSageLog.d("准备将应用级别（" + appLevel + "）写入本地", "writeAppLevelToPreferences");
		Boolean commit = false;
		Context context = weakReferenceContext.get();
		if (context != null && !TextUtils.isEmpty(appLevel)) {
			SharedPreferences sp = context.getSharedPreferences(
					"KEY_ADSAGE_PREFERENCES", Context.MODE_PRIVATE);
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putString("KEY_APP_LEVEL", appLevel);
			commit = spEditor.commit();
			AdSageLog.i("应用级别（" + appLevel + "）写入本地" + ((commit)?"成功":"失败"), "writeAppLevelToPreferences");
			AdSageLayout adSageLayout = weakReferenceAdSageLayout.get();
			if (commit && adSageLayout != null) {
				adSageLayout.refreshIsNeedIgnoreMobisage();
			}
		}
	}
	
	/**
	 * Null until a config parses, then replaced by each successful parse.
	 */
	public AdSageExtra getExtra() {
		return extra;
	}
	
}
