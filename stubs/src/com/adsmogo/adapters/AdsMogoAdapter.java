/*
 * Stand-in for the AdsMogo SDK (not the real SDK): the base of a network adapter. AdsMogoLayout
 * builds it, gives it a core listener and calls handle(); the adapter reports its one outcome to
 * that listener.
 */
package com.adsmogo.adapters;

import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	/** What the layout hears from its adapter. */
	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup adView, int adType);

		void requestAdFail(ViewGroup adView);
	}

	protected final WeakReference<AdsMogoLayout> adMogoLayoutReference;
	protected AdsMogoCoreListener adsMogoCoreListener;
	private final Ration ration;

	public AdsMogoAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		adMogoLayoutReference = new WeakReference<AdsMogoLayout>(adsMogoLayout);
		this.ration = ration;
	}

	public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();
}
