/*
 * Shows a screen without a title bar, holding a WebView that loads the bundled about.html page
 * with JavaScript enabled, plus a back button that leaves through the normal back navigation.
 */
package com.torsavik.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.torsavik.R;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity {
	
	WebView wv;
	ImageButton btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView runs, or Android throws an
		// exception, so this line comes before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Getting browser from layout file
		wv = (WebView) findViewById(R.id.webContent);
		// Enable JavaScript
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/about.html");
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		// The on-screen back button goes through onBackPressed, so it behaves the same as the
		// device back key.
		btnBack.setOnClickListener(onClick_Back);
	}
	private View.OnClickListener onClick_Back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			onBackPressed();
		}
	};
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

}
