/*
 * Shows a help layout and closes itself when its return button is pressed. When the support
 * service supplies a banner, the screen places it in the ad slot and registers it with the base
 * class, which releases it on destroy.
 */
package com.quaviro.iman360Mini_649;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaviro.iman360Mini_649.service.Iman360SupportService;

/**
 * Tells how to turn the pages while reading (view 9); "返回" closes it.
 */
public class Iman360ComicReadHelpActivity extends Iman360ActivityBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comic_read_help);

		findViewById(R.id.comicread_help_return_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ViewGroup adViewLayout = Iman360SupportService.getDefaultBannerADView(this);
		if (adViewLayout != null) {
			LinearLayout adViewLinearLayout = (LinearLayout)findViewById(R.id.comicread_help_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}
}
