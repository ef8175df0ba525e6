/*
 * Holds app-wide constants: the version string, remote service and sharing URLs, HTTP timeouts in
 * milliseconds, a minimum search length, cache directory paths and marker file names, a download
 * retry count, and ad service codes with the selected one. Most fields are final. The two boolean
 * flags and restfulServiceURL are static but not final, so other code can change them while the
 * app runs.
 */
package com.quaviro.iman360Mini_649.config;

public class Iman360Config {
    /**
     * basic settings based on different localization
     *
     */
    public final static String version = "1.0.0";
    /**
     * Not final, so it may be toggled at run time.
     */
    public static boolean showIman360websiteAd = true;
    public static boolean iman360WebviewShowHead = true;
    public static String restfulServiceURL = "http://www.comicsite.example";
    
    public final static String snsSharedContent = "我正在奇趣画廊上读漫画呢, 奇趣画廊上不仅有许多的免费高清漫画, 而且还提供免费的android手机客户端下载，你也来试试吧";
    public final static String snsSharedURL = "http://android.comicsite.example";
    /**
     * Built once at class load by joining snsSharedURL and snsSharedContent, so editing either of
     * those also changes this link.
     */
    public final static String snsSharingPageUrl = "http://www.jiathis.com/send/?webid=tobedetermined&url="+snsSharedURL+"&title="+snsSharedContent;
    public final static String loadingWebviewUrl = snsSharedURL;
    /**
     * Ends with "id=" and no value, so the id has to be appended to this text.
     */
    public final static String chapterDownloadingUrl = "http://android.comicsite.example/?a=section&id=";
    public final static String reviewPageURL = "http://www.comicsite.example/android/review.htm";
    public final static String smsSharedSubject = "发现一个不错的漫画阅读软件, 你也来试试吧";
    /**
     * Milliseconds; Iman360NetworkService passes this to HttpConnectionParams.setConnectionTimeout
     * when no timeout is given.
     */
    public static final int connectionTimeOut = 3000;
    /**
     * Milliseconds; used as the default socket read timeout (setSoTimeout) by
     * Iman360NetworkService.
     */
    public static final int socketTimeOut = 5000;
    public final static int minSearchTextLen = 2;
    
    /**
     * path definitions for data caching
     *
     */
    public final static String newestComicCacheDir = "/iman360MiniBook/data/n/";
    public final static int comicsPresentedDefault = 15;
    public final static String hottestComicCacheDir = "/iman360MiniBook/data/h/";
    public final static String comicCatCacheDir = "/iman360MiniBook/data/c/";
    public final static String comicBookCacheDir = "/iman360MiniBook/data/b/";
    public final static String myreadComicsCacheDir = "/iman360MiniBook/data/r/";
    public final static String myOtherConfigDir = "/iman360MiniBook/data/o/";
    /**
     * Common root of every cache directory above and below.
     */
    public final static String comicResourcePrefix = "/iman360MiniBook/data/";
    /**
     * Same name as comicChapterPagesFileName, so the two files only stay apart if they are written
     * to different directories.
     */
    public final static String comicBookPrefaceFileName = "p.j";
    public final static String comicChapterPagesFileName = "p.j";
    public final static String comicChapterReadPageMarkFileName = "sr.mrk";
    public final static String firstStartupMarkFileName = "f.mrk";
    public final static String assetDataFileName = "data.zip";
    
    public static final int downloadFailureRetryTimes = 4;
    
    public static final int ADSERVICE_DOMOB = 1;
    public static final int ADSERVICE_BAIDUMU = 2;
    public static final int ADSERVICE_ADWO = 3;
    public static final int ADSERVICE_WAPS = 4;
    
    /**
     * Uses the ADSERVICE_* numbering, which is separate from the AD_* codes in
     * Iman360SupportService: 4 means ADSERVICE_WAPS here but AD_ADSMOGO there.
     */
    public final static int adService = ADSERVICE_WAPS;
}
