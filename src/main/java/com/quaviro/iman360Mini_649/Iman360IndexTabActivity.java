package com.quaviro.iman360Mini_649;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.quaviro.iman360Mini_649.config.Iman360Config;

/**
 * The index screen (view 2), opened once loading is done. Each tab hosts one screen, which shows
 * its own banner; the website tab is there only while showIman360websiteAd is set.
 */
public class Iman360IndexTabActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getTabHost() puts up the default tab layout, as no content view is set here.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("comicbook").setIndicator("当前漫画")
				.setContent(new Intent(this, Iman360ComicbookBriefActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("bookshelf").setIndicator("书架")
				.setContent(new Intent(this, Iman360BookShelfActivity.class)));
		if (Iman360Config.showIman360websiteAd) {
			tabHost.addTab(tabHost.newTabSpec("website").setIndicator("网站")
					.setContent(new Intent(this, Iman360WebsiteActivity.class)));
		}
		tabHost.addTab(tabHost.newTabSpec("apps").setIndicator("推荐应用")
				.setContent(new Intent(this, Iman360FAQActivity.class)));
		tabHost.setCurrentTab(0);
	}
}
