/*
 * Runs the startup screen of a single-comic app. onCreate shows a loading layout with a progress
 * bar and starts ConnectingToServerTask. That task reads the book and chapter IDs from the
 * manifest meta-data, asks the server for a newer app version and an ad provider, and unpacks the
 * bundled data.zip. It then fetches or reloads the book preface and cover, and loads the chapter's
 * pages and read mark into the static BookShelf fields. When it ends, the task offers an update,
 * shows an error dialog that exits the process, or switches to the index view.
 */
package com.quaviro.iman360Mini_649;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.ImageViewProgressBar;
import com.quaviro.Iman360MiniJNI;
import com.quaviro.iman360Mini_649.adapter.ComicBookAdapter;
import com.quaviro.iman360Mini_649.comic.BookCity;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicBook;
import com.quaviro.iman360Mini_649.comic.ComicChapter;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360NetworkService;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;
import com.quaviro.iman360Mini_649.util.Iman360Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Iman360MiniActivity extends Iman360ActivityBase {
	/**
	 * Absolute path of the app's internal files directory; null until the first onCreate sets it.
	 */
	public static String appInstallFilePath = null;
	public static Display screenDisplay = null;
	public static String      appExternalFilesDirPath = null;
	/**
	 * Shared list-item listener built once in the static initializer, so any list backed by a
	 * ComicBookAdapter can open a tapped book.
	 */
	public static AdapterView.OnItemClickListener comicBookClickListener = null;
	/**
	 * Created only when the loading layout contains LoadingScreenLinearLayout; the task that
	 * updates it is started only in that same branch.
	 */
	protected ImageViewProgressBar loadingProgressBar = null;

    static { 
        // The native library must be loaded before the JNI call on the next line, which sets the
        // REST service URL for the whole app.
        System.loadLibrary("iman360Mini"); 
        Iman360Config.restfulServiceURL  = Iman360MiniJNI.getSomeThings();
        comicBookClickListener = new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ComicBook book = null;
				Adapter adapter = parent.getAdapter();
				// A list with header or footer views wraps its adapter in a HeaderViewListAdapter,
				// so it is unwrapped to reach the ComicBookAdapter.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
				}
				
				if (adapter instanceof ComicBookAdapter) {
					book = (ComicBook)((ComicBookAdapter)adapter).getItem(position);
				}
				
		    	// Taps on lists backed by any other adapter leave book null and do nothing.
		    	if (book != null) {
		    		Bundle bundle = new Bundle();
		    		bundle.putInt("id", book.id);		    		
		    		// The list's context is cast to Activity, so this listener must only be set on
		    		// lists shown inside an Activity.
		    		Iman360ActivitySwitch.switchToView(((Activity)parent.getContext()), Iman360ActivitySwitch.MSG_SWITCH_TO_COMICBOOK_VIEW,
		    		bundle, false);
		    	}
			}
		}; 
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appInstallFilePath = getApplicationContext().getFilesDir().getAbsolutePath();

		screenDisplay = getWindowManager().getDefaultDisplay();
		
		 MobclickAgent.setDebugMode( true );
		 MobclickAgent.onError( this );
		 MobclickAgent.updateOnlineConfig(this);
		 
         setContentView(R.layout.loading);
         
         LinearLayout logoLinearLayout = (LinearLayout)findViewById(R.id.LoadingScreenLinearLayout);
         if (logoLinearLayout != null) {
        	 loadingProgressBar = new ImageViewProgressBar(this, R.drawable.progressbar_bg, 
	 				R.drawable.progressbar_go_left, R.drawable.progressbar_go_mid, R.drawable.progressbar_go_right);
     		
        	 LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		 // The same LayoutParams object is reused: the margin is 15 when the bar is added and
    		 // 5 when the tip is added.
    		 layoutParam.topMargin = 15;
    		 logoLinearLayout.addView(loadingProgressBar, layoutParam);
    		 
    		 TextView loadingTip = new TextView(this);
    		 layoutParam.topMargin = 5;
    		 logoLinearLayout.addView(loadingTip, layoutParam);
    		 loadingTip.setText("正在加载本地资源...");
    		 loadingTip.setTextColor(Color.GRAY);
        	 
    		 // The task starts only here, so loadingProgressBar is non-null whenever
    		 // onProgressUpdate runs.
    		 new ConnectingToServerTask().execute((String [])null);
         }
         
         ViewGroup adViewLayout = Iman360SupportService.addDefaultBannerADViewBottom(this);
         if (adViewLayout != null) {
        	 addADViewLayout(adViewLayout);
         }
	}
	
	/**
	 * This method exits current application and releases BookShelf / BookCity
	 * instances to clean all resources
	 */
	public static void exitApp(Context context) {
		// Both singletons and the support service are finalized before the process is killed,
		// because nothing after killProcess runs.
		BookShelf.finalizeInstance();
		BookCity.finalizeInstance();	
		Iman360SupportService.finalizeInstance();
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * True when the chapter preface "p.j" reports a positive "total_files" and the chapter folder
	 * holds at least one page image "<pageId>.i". A missing or unreadable preface yields false.
	 */
	private boolean isAnyChapterPageRightThere() {
        boolean found=false;
        // The chapter folder comes from the static IDs that the loading task reads from the
        // manifest, so both must be set before this is called.
        String chapterDataPath = "/iman360MiniBook/data/b/" + BookShelf.currentComicBookID + "/" + BookShelf.currentComicBookChapterID + "/";
        File prefaceFh = Iman360Util.testifyFile(chapterDataPath + "p.j");
		if(prefaceFh!=null) {
			try {
				String chapterPrefaceStr = Iman360Util.readFileAsString(prefaceFh);
		        JSONObject pageMetaObj = new JSONObject(chapterPrefaceStr);
		        int totalCounts = pageMetaObj.getInt("total_files");
		        if (totalCounts > 0) {
			        // The pattern matches any name ending in ".i"; a folder holding only "p.j"
			        // gives an empty list and false.
			        ArrayList<File> subFilesArray = Iman360Util.getFilesUnderFolder(chapterDataPath, ".+\\.i", -1);
					if (subFilesArray.size() > 0) {
						found = true;
					}	
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return found;
	}
	
	/**
	 * Check if all pages in this .apk asset are present there.
	 * @return true if present or false otherwise;
	 */
	private boolean areAllChapterPagesRightThere() {
		boolean found=false;
        String chapterDataPath = "/iman360MiniBook/data/b/" + BookShelf.currentComicBookID + "/" + BookShelf.currentComicBookChapterID + "/";
        File prefaceFh = Iman360Util.testifyFile(chapterDataPath + "p.j");
		if(prefaceFh!=null) {
			try {
				String chapterPrefaceStr = Iman360Util.readFileAsString(prefaceFh);
		        JSONObject pageMetaObj = new JSONObject(chapterPrefaceStr);
		        int totalCounts = pageMetaObj.getInt("total_files");
		        if (totalCounts > 0) {
			        ArrayList<File> subFilesArray = Iman360Util.getFilesUnderFolder(chapterDataPath, null, -1);
					// More files than total_files are needed, so total_files 10 requires at least
					// 11 entries under the folder.
					if (subFilesArray.size() > totalCounts) {
						found = true;
					}	
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return found;
	}
	
	/**
	 * Copies every entry of the APK asset data.zip under the storage root, skipping files that
	 * already exist. Returns true when the copy finishes, or at once when the chapter already has
	 * its preface and a page. Returns false when storage cannot be prepared or any stream fails.
	 */
	private boolean deInflateAssets() {
      ZipInputStream in = null;
      try {
      	String storageRootPath = "/iman360MiniBook/data/b/";
      	String chapterDataPath = storageRootPath + BookShelf.currentComicBookID + "/" + BookShelf.currentComicBookChapterID + "/";
      	String chapterPrefacePath = chapterDataPath + "p.j";
      	/**
      	 * We test if data assets unzipped successfully before. If it was done before && untouched, we simply exit.
      	 */
      	if(Iman360Util.testifyFile(chapterPrefacePath)!=null&&isAnyChapterPageRightThere()) {
      		return true;
      	}
      	
      	AssetManager am = getAssets();
      	InputStream dataSource = am.open("data.zip");
  		in = new ZipInputStream(dataSource);
		ZipEntry entry = in.getNextEntry();

		// A null result means the storage root cannot be created; the method then returns false
		// and the task reports the unpacking error.
		File file = Iman360Util.prepareFile(storageRootPath);
		if (file!=null) {				
		    FileOutputStream out = null;
		    byte[] data = new byte[1024];
		    int count;
		    String filePath = "";
			while (entry != null) {
				if (!entry.isDirectory()) {
					// Entry names are relative to the storage root, so the archive's folder layout
					// is reproduced below it.
					filePath = storageRootPath + entry.getName();
					// skip files that were already unzipped before
					File testfh = Iman360Util.testifyFile(filePath);
					if (testfh != null) {
						entry = in.getNextEntry();
						continue;
					}
					file = Iman360Util.prepareFile(filePath);
					out = new FileOutputStream(file);
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, not of
						// the archive, so this loop copies exactly one file.
						while ((count = in.read(data)) != -1) {
							out.write(data, 0, count);
						}
						out.close();
					} catch (IOException e) {
						// A partial file would be skipped as unpacked on the next run, so it goes.
						out.close();
						file.delete();
						throw e;
					}
				} else {
					// create directories
					String name = entry.getName();
					// Directory entry names end in "/", which is dropped here: "b/12/" becomes
					// "b/12".
					name = name.substring(0, name.length()-1);
					file = new File(Iman360Util.getAbsFilePath(storageRootPath + name));
					// mkdir creates one level only, so it relies on the parent directory already
					// existing.
					file.mkdir();
				}
				entry = in.getNextEntry();
			}
			return true;
		} else {
			in.close();
		}
      } catch (FileNotFoundException e) {
			e.printStackTrace();
      } catch (IOException e) {
			e.printStackTrace();
      } finally {
			// Closing the zip stream closes the asset stream too.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
      }
      return false;
	}
	
	/**
	 * Called from the background task, so the dialog is posted to the UI thread; its only button
	 * exits the whole app.
	 */
	public void showLoadingError(String errorInfo) {
		runOnUiThread(new Runnable(){
			public void run() {
			    final AlertDialog.Builder builder = new AlertDialog.Builder(Iman360MiniActivity.this);
			    String exitAppTitle = getResources().getString(R.string.exit_app_title);
			    builder.setTitle(exitAppTitle);
				builder.setMessage(errorInfo);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(R.string.okay_label, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						exitApp(Iman360MiniActivity.this);
					} 
				}); 
				AlertDialog ad = builder.create();
			    ad.show(); 
			}
		});
		
	}
	
	/**
	 * Copies the fields of the preface's "cartoon" object into a flat meta object, renaming
	 * total_sections to "sections". Any missing or mistyped key makes the whole result null.
	 */
	private JSONObject parseComicBookMetaJsonFromPreface(JSONObject comicBookPrefaceJsonObj) {
		JSONObject comicBookMetaJsonObj = null;
		if (comicBookPrefaceJsonObj != null) {
			try {
				JSONObject cartoonJsonObj = comicBookPrefaceJsonObj.getJSONObject("cartoon");
				
				comicBookMetaJsonObj = new JSONObject();
				comicBookMetaJsonObj.put("id", cartoonJsonObj.getString("id")); 
				comicBookMetaJsonObj.put("title", cartoonJsonObj.getString("title")); 
				comicBookMetaJsonObj.put("description", cartoonJsonObj.getString("description"));
		    	
				comicBookMetaJsonObj.put("created_at", cartoonJsonObj.getString("created_at")); 
				comicBookMetaJsonObj.put("updated_at", cartoonJsonObj.getString("updated_at")); 
				comicBookMetaJsonObj.put("is_finished", cartoonJsonObj.getInt("is_finished"));
		        
				comicBookMetaJsonObj.put("author", cartoonJsonObj.getString("author"));
				comicBookMetaJsonObj.put("sections", cartoonJsonObj.getInt("total_sections"));
				comicBookMetaJsonObj.put("cover", cartoonJsonObj.getString("cover"));
		        
				comicBookMetaJsonObj.put("category_id", cartoonJsonObj.getInt("category_id"));
				comicBookMetaJsonObj.put("last_section_id", cartoonJsonObj.getInt("last_section_id"));
				// Read with get rather than a typed getter, so the title keeps whatever JSON type
				// the preface holds.
				comicBookMetaJsonObj.put("last_section_title", cartoonJsonObj.get("last_section_title"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				comicBookMetaJsonObj = null;
			}    				
		}
		return comicBookMetaJsonObj;	
	}
	
	/**
	 * Compares dotted versions such as "1.10.0" part by part: as numbers where both parts are
	 * digits, else as case-insensitive text. A missing part counts as "0".
	 */
	private static int compareVersions(String a, String b) {
		String[] aParts = a.split("\\."), bParts = b.split("\\.");
		for (int i = 0; i < aParts.length || i < bParts.length; i++) {
			String aPart = i < aParts.length ? aParts[i] : "0", bPart = i < bParts.length ? bParts[i] : "0";
			// BigInteger handles digit runs of any length; "1.10.0" vs "1.9" compares 10 with 9
			// and returns positive, while "1.0" vs "1" pads "0" and returns 0.
			int result = aPart.matches("\\d+") && bPart.matches("\\d+")
					? new BigInteger(aPart).compareTo(new BigInteger(bPart)) : aPart.compareToIgnoreCase(bPart);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
	
    /**
     * Does all loading off the UI thread and returns the update URL, or null when no newer version
     * exists. latestVersion, currentVersion and loadingSuccess are read again in onPostExecute.
     */
    class ConnectingToServerTask extends AsyncTask<String, Integer, String> {
    	private String latestVersion = null;
    	private String currentVersion = null;
    	private String updateURL = null;
    	private boolean loadingSuccess = true;
    	
    	@Override
    	protected String doInBackground(String... params) {
    		currentVersion = getResources().getString(R.string.version);
    		// The message is cleared only after every step succeeds, so any exception below leaves
    		// a message in place, and that marks the load as failed.
    		String errorInfo = "无法找到漫画数据, 无法启动应用程序!";
    		try {
	    		//retrieve book id meta
	    		ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
	    						PackageManager.GET_META_DATA);
	    		// Bundle.getInt returns 0 for a missing key, so an absent entry yields ID 0 rather
	    		// than an exception.
	    		BookShelf.currentComicBookID = appInfo.metaData.getInt("Comicbook_ID");
	    		BookShelf.currentComicBookChapterID  = appInfo.metaData.getInt("Comicchapter_ID");
	    		publishProgress(10);
	    		
	    		//check for mini app new version
    		    String versionInfos[] = BookCity.getInstance().retriveMiniAppVersion(BookShelf.currentComicBookID);
    		    if(versionInfos!=null) {
    		    	latestVersion = versionInfos[0];
    				updateURL = versionInfos[1];
    		    }
    		    // The update URL is kept only when the server version compares greater, part by
    		    // part as numbers, so "1.10.0" is newer than "1.9.0".
    		    if (latestVersion == null || compareVersions(latestVersion, currentVersion) <= 0) {
    		    	updateURL = null;
    		    } 
    		    publishProgress(20);
    		    
    		    /**
    		     * Retrieve release time ad service provider info to support this app.
    		     * If this info is absent, we rely on the locally configured info.
    		     */
    		    String adProviderInfos[] = BookCity.getInstance().retrieveAdProviderType(BookShelf.currentComicBookID);
    		    if (adProviderInfos != null) {
    		    	String adProviderType = adProviderInfos[0];    	
    		    	String adProviderAppkey = adProviderInfos[1];
    		    	// The server's app key is used when present, else the key configured locally
    		    	// for the accepted provider type.
    		    	if (adProviderType != null && Iman360SupportService.parseReleaseADProviderType(adProviderType)) {
    		    		if (adProviderAppkey != null && adProviderAppkey.length()>0) {
    		    			Iman360SupportService.releaseADProviderAppkey = adProviderAppkey;
    		    		} else {
    		    			Iman360SupportService.releaseADProviderAppkey = Iman360SupportService.parseLocalADProviderAppkey(Iman360MiniActivity.this, Iman360SupportService.releaseADProviderType);
    		    		}
					}
    		    }
    		    // With no key from either source, the provider type is taken from local
    		    // configuration instead.
    		    if(Iman360SupportService.releaseADProviderAppkey==null) {
    		    	Iman360SupportService.parseLocalReleaseADProviderType(Iman360MiniActivity.this);
    		    }
    		    
    		    publishProgress(30);
    		    
    		    // Unpacking must come before the cache loads below, which read the files it
    		    // writes.
    		    if(!deInflateAssets()) {
    			    errorInfo = "解压漫画数据出错, 请确保你安装了SD卡且有足够的空间!";
    		    	throw new Exception();
    		    }
		        publishProgress(40);
		        
		        //1. load local comic book data
				BookShelf.currentComicBook = BookShelf.getInstance().loadAComicBookFromCache(BookShelf.currentComicBookID);

				//2. download comic preface
		        JSONObject comicPrefaceJson = BookCity.getInstance().retrieveComicBookPreface(BookShelf.currentComicBookID);
		        
				//3. cache the preface and a comic book meta (json) data built from it
		        if (comicPrefaceJson != null) {
		        	JSONObject comicMetaJson = parseComicBookMetaJsonFromPreface(comicPrefaceJson);
		        	BookShelf.currentComicBook.writePrefaceCache(comicPrefaceJson);
		        	BookShelf.currentComicBook.writeJsonCache(comicMetaJson);
		        	
		        	BookShelf.currentComicBook = BookShelf.getInstance().loadAComicBookFromCache(BookShelf.currentComicBookID);

					//fetch target book cover
					if (!BookShelf.currentComicBook.loadCoverImageFromCache()) {
						String coverURL = BookShelf.currentComicBook.coverURL;
						String coverDrawableSavePath = BookShelf.currentComicBook.getCoverDrawableCachePath();
						Drawable drawable = Iman360NetworkService.getInstance().fetchDrawable(coverURL,
							coverDrawableSavePath);
						BookShelf.currentComicBook.setCover(drawable);
					}
		        }
				publishProgress(70);
				
		        //4. load comic book preface data from either local cache or online fetch task
		        if (comicPrefaceJson != null) {
					if (!BookShelf.currentComicBook.loadPrefaceFromJson(comicPrefaceJson)) {
						throw new Exception("Bad retrieved comic preface data!");
					}
		        } else {
					if (!BookShelf.currentComicBook.loadPrefaceCache()) {
						throw new Exception("Bad local comic preface data!");
					}
		        }
                publishProgress(80);
                
        		//5. get targeted comic book chapter instance, and load comic pages data
        		ComicChapter chapter = BookShelf.currentComicBook.getComicChapter(BookShelf.currentComicBookChapterID);
        		// The chapter ID from the manifest must exist in the loaded preface, or loading
        		// fails.
        		if(chapter==null) {
        			throw new Exception();
        		}
        		BookShelf.currentComicChapter = chapter;
        		if(!BookShelf.currentComicChapter.loadPagesFromCache()) {
        			throw new Exception();
        		}
        		publishProgress(90);
        		/**
        		 * 6. NOTE we only try to load last read page mark from local backup. 
        		 */
        		chapter.loadReadPageMarkCache();
        		
        		
        		//final stage: done loading
        		publishProgress(100);
        		errorInfo = null;
        		
	    	}catch (Exception e) {
				e.printStackTrace();
			}
    		
		    if(errorInfo!=null) {
		    	loadingSuccess = false;
		    	// When an update is offered, no error dialog is shown here; onPostExecute shows
		    	// the update dialog without its "no" button instead.
		    	if(updateURL==null) {
		    		showLoadingError(errorInfo);
		    	}
            }

    		return updateURL;
    	}
    	
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		super.onProgressUpdate(values);
    		// The modulo keeps the value within 0 to 100; the task publishes 10 through 100.
    		loadingProgressBar.setCurrentProgressValue(values[0]%101, true);
    	}
    	
        /** The system calls this to perform work in the
        UI thread and delivers the result from doInBackground() */
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// An update URL survives only when the server version compares greater, so this dialog
        	// appears only for a newer version.
        	if(updateURL != null && latestVersion != null 
        			&& currentVersion != null) {    	        
                StringBuffer sb = new StringBuffer();
                String currentVersionStr = getResources().getString(R.string.current_version_str);
        	    sb.append(currentVersionStr + ":");
        	    sb.append(currentVersion);
        	    String newVersionFound = getResources().getString(R.string.new_version_found);
        	    sb.append(", " + newVersionFound + ":");
        	    sb.append(latestVersion);
        	    String updateOrNot = getResources().getString(R.string.update_or_not);
        	    sb.append(", " + updateOrNot + "?");
                
    			String updateTitle = getResources().getString(R.string.app_update_title);
    			String updateYes = getResources().getString(R.string.update_yes);
    			String updateNo = getResources().getString(R.string.update_no);
			    final AlertDialog.Builder builder = new AlertDialog.Builder(Iman360MiniActivity.this);
			    builder.setTitle(updateTitle);
				builder.setMessage(sb.toString());
				builder.setPositiveButton(updateYes, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 						
						Iman360ActivitySwitch.switchToURLView(Iman360MiniActivity.this,  updateURL, true);
					} 
				});
				// After a failed load there is no "no" button, so the user can only choose to
				// update.
				if (loadingSuccess) {
					builder.setNegativeButton(updateNo, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Iman360ActivitySwitch.switchToView(Iman360MiniActivity.this, Iman360ActivitySwitch.MSG_SWITCH_TO_INDEX_VIEW, null, true);
						}
					});
				}
				Dialog dialog = builder.create();
				dialog.show();
    	    } else if (loadingSuccess) {
    	    	// With no update offered and loading done, the app moves straight to the index
    	    	// view; on failure the error dialog is already up.
    	    	Iman360ActivitySwitch.switchToView(Iman360MiniActivity.this, Iman360ActivitySwitch.MSG_SWITCH_TO_INDEX_VIEW, null, true);
    	    }
        }
    }
}
