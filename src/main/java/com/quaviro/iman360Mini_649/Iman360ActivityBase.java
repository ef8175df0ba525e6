package com.quaviro.iman360Mini_649;

import android.app.Activity;
import android.view.ViewGroup;

import com.quaviro.iman360Mini_649.service.Iman360SupportService;

import java.util.ArrayList;

/**
 * Base of every screen: keeps the banner containers it was given and releases their ads when the
 * screen is destroyed.
 */
public class Iman360ActivityBase extends Activity {
	private ArrayList<ViewGroup> adViewLayouts = new ArrayList<ViewGroup>();

	public void addADViewLayout(ViewGroup adViewLayout) {
		if (adViewLayout != null) {
			adViewLayouts.add(adViewLayout);
		}
	}

	@Override
	protected void onDestroy() {
		for (ViewGroup adViewLayout : adViewLayouts) {
			Iman360SupportService.releaseADsViewResource(adViewLayout);
		}
		adViewLayouts.clear();
		super.onDestroy();
	}
}
