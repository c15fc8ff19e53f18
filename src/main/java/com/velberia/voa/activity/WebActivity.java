/*
 * Loads a web page into a WebView with JavaScript enabled. The address comes from the "url" intent
 * extra, or from the url field when the extra is missing or empty. mWebPageClient keeps link
 * navigation inside this WebView, and when a load finishes or fails it hides the progress bar,
 * shows the WebView and toasts the outcome. The on-screen back button and the hardware back key
 * both finish the activity with the right-slide transition.
 */
package com.velberia.voa.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velberia.voa.R;

public class WebActivity extends Activity {
	
	private Context context;
	private WebView mWebView;
	private Button btn_back;
	private ProgressBar mProgressBar;
	
	private String url = "http://www.baidu.com";
	
	String ss = "http://dict-mobile.iciba.com/new/index.php?mod=infor&act=showInforContent&cid=1562266&k=YOUR_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_web);
		String temp = getIntent().getStringExtra("url");
		// A null or empty extra keeps the field's default address.
		if(temp != null && !temp.equals(""))
			url = temp;
		mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // mWebPageClient is a field initializer, so it is already built during construction,
        // before onCreate runs.
        mWebView.setWebViewClient(mWebPageClient);
        mWebView.loadUrl(url);
        
        btn_back = (Button)findViewById(R.id.btn_dsview_back);
    	btn_back.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    			overridePendingTransition(R.anim.right_in, R.anim.right_out);
    		}
    	});
    	
    	// Looked up after loadUrl, but the client callbacks that use it arrive on the main thread
    	// only after onCreate returns, so it is set by then.
    	mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
	}
	
	private WebViewClient mWebPageClient = new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL into this same view and returning true keeps every followed link
			// inside the app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Toast.makeText(context, getResources().getString(R.string.loadsuccess), Toast.LENGTH_SHORT).show();
			mWebView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		
		// Applies the same reveal as a successful load, so the WebView never stays hidden behind a
		// removed progress bar; only the toast differs.
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mProgressBar.setVisibility(View.GONE); 
			mWebView.setVisibility(View.VISIBLE); 
			Toast.makeText(context, getResources().getString(R.string.loadfiled), Toast.LENGTH_SHORT).show();
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		// Returns false for every key, so none is reported as consumed here; back has already
		// finished the activity.
		return false;
	}

}
