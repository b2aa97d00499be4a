/*
 * A web view with JavaScript on and caching off that exposes a JsObject bridge to the banner page.
 * Each bridge method sends a broadcast named with the app package plus BANNER_CLOSE, SETTING_OPEN
 * or BILLING_OPEN. MyBannerActivity receives these to close the banner or to open another screen.
 */
package jp.co.teltetia.banner.forLW;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class MyBannerWebView extends WebView {
	private Context myContext;
	
	public MyBannerWebView(Context context) {
		super(context);
		this.myContext = context;
		init();
	}

	public MyBannerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.myContext = context;
		init();
	}

	public MyBannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.myContext = context;
		init();
	}
	
	private void init(){
		this.getSettings().setJavaScriptEnabled(true);
		JsObj jo = new JsObj();
		this.addJavascriptInterface(jo, "JsObject");
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	// JavaScriptからのイベントを捕捉します。
	public class JsObj {
		@JavascriptInterface
		public void ActivityClose(){
	        myContext.sendBroadcast(new Intent(myContext.getPackageName()+".BANNER_CLOSE"));
		}

		@JavascriptInterface
		public void SettingOpen(){
	        myContext.sendBroadcast(new Intent(myContext.getPackageName()+".SETTING_OPEN"));
		}

		@JavascriptInterface
		public void BillingOpen(String key){
			Intent intent = new Intent(myContext.getPackageName()+".BILLING_OPEN");
			// The billing key travels as itemkey, and MyBannerActivity forwards it as item_key.
			intent.putExtra("itemkey", key);
	        myContext.sendBroadcast(intent);
		}

	}

}
