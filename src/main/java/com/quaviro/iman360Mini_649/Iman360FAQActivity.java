/*
 * Fills a list of recommended apps from a background call to BookCity, which reports through
 * appsHandler. Each OK message appends one app to appsList and redraws the list, REFRESH only
 * redraws, and FAILED shows the message text. All of these run on the main thread, so appsList
 * changes only there. After the call returns, the worker posts the hiding of the spinner to the
 * same handler. Tapping a row opens that app's URL through Iman360ActivitySwitch.
 */
package com.quaviro.iman360Mini_649;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.comic.BookCity;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;

import java.util.ArrayList;

/**
 * The "推荐应用" tab: the recommended apps fetched from the server. A tap on an app opens its URL.
 */
public class Iman360FAQActivity extends Iman360ActivityBase {
	/**
	 * One recommended app. BookCity fills in appIcon later, from a background fetch.
	 */
	public static class Iman360RecommendAppInfo {
		public String appName = null;
		public String appDescription = null;
		public String appUrl = null;
		public Drawable appIcon = null;

		public Iman360RecommendAppInfo(String appName, String appDescription, String appUrl, Drawable appIcon) {
			this.appName = appName;
			this.appDescription = appDescription;
			this.appUrl = appUrl;
			this.appIcon = appIcon;
		}
	}

	/**
	 * Shared by the adapter and the click listener; the handler writes it and both readers run on
	 * the main thread.
	 */
	private ArrayList<Iman360RecommendAppInfo> appsList = new ArrayList<Iman360RecommendAppInfo>();
	private RecommendAppAdapter appsListAdapter = new RecommendAppAdapter();
	private View progressBar = null;
	private View messageText = null;

	/**
	 * OK brings one app, REFRESH says an icon has arrived, FAILED that the list could not be had.
	 */
	private Handler appsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BookCity.BOOKCITY_MSG_RETRIEVED_OK:
				// A message whose obj is not an app info is ignored.
				if (msg.obj instanceof Iman360RecommendAppInfo) {
					appsList.add((Iman360RecommendAppInfo)msg.obj);
					appsListAdapter.notifyDataSetChanged();
				}
				break;
			case BookCity.BOOKCITY_MSG_RETRIEVED_REFRESH:
				// A plain redraw shows icons set on entries already in the list.
				appsListAdapter.notifyDataSetChanged();
				break;
			case BookCity.BOOKCITY_MSG_RETRIEVED_FAILED:
				messageText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_view);

		progressBar = findViewById(R.id.faq_progressbar);
		messageText = findViewById(R.id.faq_message_text);
		ListView appsListView = (ListView)findViewById(R.id.faq_apps_listview);
		appsListView.setAdapter(appsListAdapter);
		appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps rows one to one onto appsList, so position indexes it directly.
				Iman360RecommendAppInfo appInfo = appsList.get(position);
				Iman360ActivitySwitch.switchToURLView(Iman360FAQActivity.this, appInfo.appUrl, false);
			}
		});

		// The network call blocks, so it runs on its own thread; every UI change comes back
		// through appsHandler.
		new Thread() {
			@Override
			public void run() {
				BookCity.getInstance().retrieveRecommendedApps("android", appsHandler);
				// Posted after every OK or FAILED message of the call, so the spinner goes last.
				appsHandler.post(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}.start();

		ViewGroup adViewLayout = Iman360SupportService.getDefaultBannerADView(this);
		if (adViewLayout != null) {
			LinearLayout adViewLinearLayout = (LinearLayout)findViewById(R.id.faq_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}

	class RecommendAppAdapter extends BaseAdapter {
		public int getCount() {
			return appsList.size();
		}

		public Object getItem(int position) {
			return appsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; each field is set again below, so no stale data
			// remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
			}
			Iman360RecommendAppInfo appInfo = appsList.get(position);
			((ImageView)convertView.findViewById(R.id.faq_item_icon)).setImageDrawable(appInfo.appIcon);
			((TextView)convertView.findViewById(R.id.faq_item_name)).setText(appInfo.appName);
			((TextView)convertView.findViewById(R.id.faq_item_description)).setText(appInfo.appDescription);
			return convertView;
		}
	}
}
