/*
 * Shows one comic chapter. The book and chapter ids from the launching intent's extras go into an
 * Iman360ComicReadView, which becomes the content view. A banner ad is added inside it when one is
 * available.
 */
package com.quaviro.iman360Mini_649;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaviro.iman360Mini_649.service.Iman360SupportService;
import com.quaviro.iman360Mini_649.view.Iman360ComicReadView;

public class Iman360ComicReadActivity extends Iman360ActivityBase
{
	Iman360ComicReadView comicReadView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle bundle = getIntent().getExtras();

		// -1 is kept only when there are no extras at all. With a Bundle present, a missing key
		// reads as 0 from getInt.
		int bookID = -1;
		int chapterID = -1;
		if (bundle != null)
		{
			bookID = bundle.getInt("bookID");
			chapterID = bundle.getInt("chapterID");
		}
		comicReadView = new Iman360ComicReadView(this, bookID, chapterID);
		setContentView(comicReadView);

		ViewGroup adViewLayout = Iman360SupportService
				.getDefaultBannerADView(this);
		if (adViewLayout != null)
		{
			// The ad container is looked up after setContentView, so it must exist in the read
			// view's hierarchy.
			LinearLayout adViewLinearLayout = (LinearLayout) findViewById(R.id.comicreadview_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Configuration changes are passed on to the read view after the default handling.
		comicReadView.onConfigurationChanged(newConfig);
	}
}
