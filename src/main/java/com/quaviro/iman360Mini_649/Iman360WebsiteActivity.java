/*
 * Shows a web page inside the app. A header bar names the current book and chapter, a back button
 * closes the screen, and a bottom ad banner is added when one is available. The WebView runs
 * JavaScript, supports zoom and keeps every followed link inside itself. The Back key steps back
 * through the WebView's history and asks to exit the app once none is left.
 */
package com.quaviro.iman360Mini_649;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360SupportService;

public class Iman360WebsiteActivity extends Iman360ActivityBase {
	WebView webView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.iman360_website_view, null);
        setContentView(view);
        
		if (!Iman360Config.iman360WebviewShowHead) {
			view.findViewById(R.id.webview_navi_banner).setVisibility(View.GONE);
		}
		
		//init navibar
		TextView navBannerTextView = (TextView)view.findViewById(R.id.webview_navi_title);
		// This relies on the loading task having set BookShelf.currentComicBook and
		// currentComicChapter; either being null throws here.
		navBannerTextView.setText(BookShelf.currentComicBook.comicBookName + "-" + 
				BookShelf.currentComicChapter.chapterName);

        ImageButton returnBtn = (ImageButton)view.findViewById(R.id.return_back_btn);
        returnBtn.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
        		finish();
        	}
        });
        // Swaps the pressed and normal images only, and returns false so the click listener still
        // runs finish(); moves keep the current image.
        returnBtn.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
        		int action = event.getActionMasked();
        		ImageButton returnBtn = (ImageButton)v;
        		switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					returnBtn.setImageResource(R.drawable.return_focus);
					returnBtn.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					returnBtn.setImageResource(R.drawable.return_normal);
					returnBtn.invalidate();
					break;
				case  MotionEvent.ACTION_MOVE:
					break;
					
				default:
					returnBtn.setImageResource(R.drawable.return_normal);
					returnBtn.invalidate();
					break;
				}
        		
        		return false;
        	}
        });
        
		webView = (WebView)view.findViewById(R.id.iman360_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		
		// The dialog is dismissed in onPageFinished, which fires for each finished page, so
		// isShowing guards the later calls.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在加载...");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// 当打开新链接时,使用当前的 WebView 对象
				view.loadUrl(url);
				// Returning true after loadUrl keeps every navigation in this WebView instead of
				// handing it to another app.
				return true; 
			}			
		});
		webView.loadUrl("http://android.comics.example");
		
		/**
		 * Add default ad banner bottom
		 */
		ViewGroup adViewLayout  = Iman360SupportService.getDefaultBannerADView(this);
		if (adViewLayout != null) {
			// The banner is placed in this screen's ad slot and then registered with the base
			// activity.
			LinearLayout adViewLinearLayout = (LinearLayout)findViewById(R.id.website_adview_layout);
			adViewLinearLayout.addView(adViewLayout);
			addADViewLayout(adViewLayout);
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through page history first; only when none is left is the exit prompt
			// shown, and the key counts as handled either way.
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				Iman360ComicbookBriefActivity.showAppExitConfirmDialog(this);
			}
			result = true; 
			break;

		default:
			result = super.onKeyDown(keyCode, event);			
			break;
		}
		
		return result;
	}
}
