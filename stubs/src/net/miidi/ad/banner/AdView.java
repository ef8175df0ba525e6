/*
 * Stand-in for the Miidi ad SDK (not the real SDK): a placeholder banner. It starts when its
 * listener is set and reports onSwitchAdCb to it on the main thread; a click reports
 * onClickedAdCb, as this network tracks its own clicks.
 */
package net.miidi.ad.banner;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;

public class AdView extends PlaceholderAdView {
	private IAdViewNotifier listener;

	public AdView(Context context) {
		super(context, "Miidi", 0xFF5D4037);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onClickedAdCb(AdView.this);
						}
					}
				});
			}
		});
	}

	public void setAdViewListener(IAdViewNotifier listener) {
		this.listener = listener;
		if (listener != null) {
			report(new Runnable() {
				@Override
				public void run() {
					if (AdView.this.listener != null) {
						AdView.this.listener.onSwitchAdCb(AdView.this);
					}
				}
			});
		}
	}
}
