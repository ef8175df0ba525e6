/*
 * Static helpers that choose an ad provider and build its banner view. The provider code comes
 * from the ADPROVIDER_ID manifest meta-data through parseReleaseADProviderType, which stores it in
 * the shared static releaseADProviderType. App keys come either from the caller or from a
 * provider-specific meta-data key. getBannerADView wraps the provider's view in a horizontally
 * centred LinearLayout, or returns null when the type has no view or no key. The add* methods
 * attach that wrapper to an activity's content, and releaseADsViewResource tears down the two SDK
 * layouts that need it.
 */
package com.quaviro.iman360Mini_649.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import appfactory.cn.adplatform.AdSageLayout;

import cn.domob.android.ads.DomobAdView;

import com.adsmogo.adview.AdsMogoLayout;
import com.adwo.adsdk.AdwoAdView;
import com.mobisage.android.MobiSageAdBanner;
import com.tencent.mobwin.AdView;

public class Iman360SupportService {
    
	/**
	 * Stays AD_MOBISAGE_MDT until parseReleaseADProviderType overwrites it. An unrecognised id
	 * sets AD_UNKNOWN, which produces no banner.
	 */
	public static int releaseADProviderType = Iman360SupportService.AD_MOBISAGE_MDT;
	/**
	 * While this is null, getBannerADView reads the key from the provider's meta-data entry.
	 */
	public static String releaseADProviderAppkey = null;
	
	public static void finalizeInstance()
	{
		;
	}
	
	public static void releaseADsViewResource( ViewGroup adsViewContainer )
	{
    	// Only direct children are checked. Child views of other types are left untouched.
    	if ( adsViewContainer != null )
    	{
	        int childCnt = adsViewContainer.getChildCount();
	        for ( int i=0; i<childCnt; i++ )
	        {
	            View child = adsViewContainer.getChildAt(i);
	            if ( child instanceof AdsMogoLayout )
	            {
	                AdsMogoLayout.clear();
	                ((AdsMogoLayout)child).clearThread();
	            }
	            else if ( child instanceof AdSageLayout )
	            {
	                ((AdSageLayout)child).destroy();
	            }
        	}
    	}
	}
	
	/**
	 * Provider codes stored in releaseADProviderType. AD_BAIDU, AD_VPON, AD_ADVIEW and AD_UNKNOWN
	 * produce no banner in getBannerADView.
	 */
	public static final int AD_UNKNOWN = -1;
	public static final int AD_DOMOB = 0;
	public static final int AD_BAIDU = 1;
	public static final int AD_MOBWIN = 2;
	public static final int AD_ADWO = 3;
	public static final int AD_ADSMOGO = 4;
	public static final int AD_MOBISAGE = 5;
	public static final int AD_VPON = 6;
	public static final int AD_ADVIEW = 7;
	public static final int AD_MOBISAGE_MDT = 8;
	
	/**
	 * Matches the id case-insensitively: "ADS_MOGO" sets AD_ADSMOGO and returns true. A null id
	 * returns false and keeps the current type. Any other unknown id sets AD_UNKNOWN and returns
	 * false.
	 */
	public static boolean parseReleaseADProviderType( String adID )
	{
		if (adID == null)
		{
			return false;
		}
		
		if ( adID.equalsIgnoreCase("ads_domob") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_DOMOB;
		}
		else if ( adID.equalsIgnoreCase("ads_baidu") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_BAIDU;
		}
		else if ( adID.equalsIgnoreCase("ads_mobwin") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_MOBWIN;
		}
		else if ( adID.equalsIgnoreCase("ads_adwo") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_ADWO;
		}
		else if ( adID.equalsIgnoreCase("ads_mogo") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_ADSMOGO;
		}
		else if ( adID.equalsIgnoreCase("ads_mobisage") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_MOBISAGE;
		}
		else if ( adID.equalsIgnoreCase("ads_vpon") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_VPON;
		}
		else if ( adID.equalsIgnoreCase("ads_adview") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_ADVIEW;
		}
		else if ( adID.equalsIgnoreCase("ads_mobisage_mdt") )
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_MOBISAGE_MDT;
		}
		else
		{
			Iman360SupportService.releaseADProviderType = Iman360SupportService.AD_UNKNOWN;
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the meta-data key for the given provider. Returns null for Baidu, Vpon, AdView and
	 * unknown types. Both Mobisage codes share MOBISAGE_ID.
	 */
	public static String parseLocalADProviderAppkey( Activity activity, int adType )
	{
		String adProviderKey = null;
		switch( adType )
		{
			case Iman360SupportService.AD_DOMOB:
				adProviderKey = Iman360SupportService.getAppInfoMetaData(activity, "DOMOB_ID");
				break;
			case Iman360SupportService.AD_BAIDU:
				break;
			case Iman360SupportService.AD_MOBWIN:
				adProviderKey = Iman360SupportService.getAppInfoMetaData(activity, "APP_ID");
				break;
			case Iman360SupportService.AD_ADWO:
				adProviderKey = Iman360SupportService.getAppInfoMetaData(activity, "ADWO_ID");
				break;
			case Iman360SupportService.AD_ADSMOGO:
				adProviderKey = Iman360SupportService.getAppInfoMetaData(activity, "ADSMOGO_ID");
				break;
			case Iman360SupportService.AD_MOBISAGE:
			case Iman360SupportService.AD_MOBISAGE_MDT:
				adProviderKey = Iman360SupportService.getAppInfoMetaData(activity, "MOBISAGE_ID");
				break;
			case Iman360SupportService.AD_VPON:
				break;
			case Iman360SupportService.AD_ADVIEW:
				break;
			case Iman360SupportService.AD_UNKNOWN:
			default:
				break;
		}
		
		return adProviderKey;
	}
	
	public static void parseLocalReleaseADProviderType( Context ctx )
	{
		// The result of parseReleaseADProviderType is ignored. Missing meta-data gives a null id,
		// which leaves releaseADProviderType unchanged.
		String adID = getAppInfoMetaData( ctx, "ADPROVIDER_ID" );
		
		Iman360SupportService.parseReleaseADProviderType(adID);
	}
	
	/**
	 * Returns null when the key is absent or on any exception, for example when the application
	 * has no meta-data bundle and metaData is null.
	 */
	public static String getAppInfoMetaData( Context ctx, String metaKey )
	{
		String metaResult = null;
		try 
		{
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo( ctx.getPackageName(), PackageManager.GET_META_DATA);
			metaResult = appInfo.metaData.getString(metaKey);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return metaResult;
	}
	
	/**
	 * Returns 0 both on failure and when the key is absent, so a stored 0 cannot be told apart
	 * from a missing value.
	 */
	public static int getAppInfoMetaDataInt( Context ctx, String metaKey )
	{
		int metaResult = 0;
		try 
		{
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo( ctx.getPackageName(), PackageManager.GET_META_DATA);
			metaResult = appInfo.metaData.getInt(metaKey);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return metaResult;
	}
	
	/**
	 * Depends on the shared static fields, so parseLocalReleaseADProviderType must run first.
	 * Otherwise the default AD_MOBISAGE_MDT is used.
	 */
	public static ViewGroup getDefaultBannerADView( Activity activity )
	{
		return Iman360SupportService.getBannerADView( activity, releaseADProviderType, releaseADProviderAppkey);
	}
	
	public static ViewGroup getBannerADView( Activity activity, int adProviderType, String adProviderKey )
    {
        View adBannerView = null;
        LinearLayout adLayout = new LinearLayout(activity);
        // These params are applied only to the provider view added inside adLayout, giving it full
        // width and wrap-content height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        adLayout.setBackgroundColor(Color.TRANSPARENT);
        String appKey = null;
        switch(adProviderType)
        {
        case Iman360SupportService.AD_DOMOB:
            // A key from the caller takes priority over the DOMOB_ID meta-data. A null result from
            // both means no banner is made.
            if (adProviderKey != null)
            {
                appKey = adProviderKey;
            }
            else
            {
                appKey = Iman360SupportService.getAppInfoMetaData(activity, "DOMOB_ID");
            }
            if (appKey != null)
            {
                adBannerView = new DomobAdView(activity, appKey, "320x50");
                ((DomobAdView)adBannerView).setGravity(Gravity.CENTER_HORIZONTAL);
            }
            break;
        case Iman360SupportService.AD_BAIDU:
            break;
        case Iman360SupportService.AD_MOBWIN:
            // MobWin is created without any app key from this code.
            adBannerView = new AdView(activity);
            ((AdView)adBannerView).setGravity(Gravity.CENTER_HORIZONTAL);
            break;
        case Iman360SupportService.AD_ADWO:
            if (adProviderKey != null)
            {
                appKey = adProviderKey;
            }
            else
            {
                appKey = Iman360SupportService.getAppInfoMetaData(activity, "ADWO_ID");
            }
            if (appKey != null)
            {
                adBannerView = new AdwoAdView(activity, appKey, false);
                ((AdwoAdView)adBannerView).setGravity(Gravity.CENTER_HORIZONTAL);
            }
            break;
        case Iman360SupportService.AD_ADSMOGO:
            if (adProviderKey != null)
            {
                appKey = adProviderKey;
            }
            else
            {
                appKey = Iman360SupportService.getAppInfoMetaData(activity, "ADSMOGO_ID");
            }
            if (appKey != null)
            {
                adBannerView = new AdsMogoLayout(activity, appKey, true);
            }
            break;
        case Iman360SupportService.AD_MOBISAGE:
        case Iman360SupportService.AD_MOBISAGE_MDT:
            if (adProviderKey != null)
            {
                appKey = adProviderKey;
            }
            else
            {
                appKey = Iman360SupportService.getAppInfoMetaData(activity, "MOBISAGE_ID");
            }
            if (appKey != null)
            {
            	// The two Mobisage codes share one key but create different SDK views:
            	// MobiSageAdBanner for AD_MOBISAGE and AdSageLayout for AD_MOBISAGE_MDT.
            	if ( adProviderType == Iman360SupportService.AD_MOBISAGE )
            	{
	                adBannerView = new MobiSageAdBanner(activity, appKey, null, null);
            	}
            	else
            	{
	            	adBannerView = new AdSageLayout(activity,appKey);
            	}
            }
            break;
        case Iman360SupportService.AD_VPON:
            break;
        case Iman360SupportService.AD_ADVIEW:
            break;
        case Iman360SupportService.AD_UNKNOWN:
        default:
            break;
        }
        if (adBannerView != null)
        {
            adLayout.addView(adBannerView, params);
        }
        else
        {
        	// Returns null instead of an empty layout, so every caller has to check for null.
        	adLayout = null;
        }
        
        return adLayout;
    }
	
	public static ViewGroup addBannerADView( Activity activity, int adProviderType, String adProviderAppKey )
    {
		ViewGroup adBannerView = Iman360SupportService.getBannerADView( activity, adProviderType, adProviderAppKey );
        if ( adBannerView != null )
        {
            // Adds the wrapper on top of the activity's existing content at full width. Returns
            // null and adds nothing when no banner could be built.
            activity.addContentView(adBannerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        else
        {
        	adBannerView = null;
        }
        return adBannerView;
    }
	
	public static ViewGroup addDefaultBannerADViewBottom( Activity activity )
	{
		ViewGroup adBannerView = Iman360SupportService.getDefaultBannerADView(activity);
		
		if ( adBannerView != null )
		{
			// The banner is placed inside a full-screen RelativeLayout overlay with the
			// ALIGN_PARENT_BOTTOM and CENTER_IN_PARENT rules. The banner wrapper is returned, not
			// the overlay.
			RelativeLayout lContainerLayout = new RelativeLayout(activity);
			lContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adBannerView.setLayoutParams(lParams);
			lContainerLayout.addView(adBannerView);
			activity.addContentView(lContainerLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		else
		{
			adBannerView = null;
		}
		return adBannerView;
	}
	
	public static ViewGroup addDefaultBannerADView( Activity activity )
	{
		// Uses the shared releaseADProviderType and releaseADProviderAppkey.
		return Iman360SupportService.addBannerADView(activity, releaseADProviderType, releaseADProviderAppkey);
	}
}
