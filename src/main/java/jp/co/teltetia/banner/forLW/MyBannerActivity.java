/*
 * Shows the shared banner web view in a centered layout at 80% of the display size and closes
 * itself on request. Three receivers listen for broadcasts named with the package plus a suffix,
 * which MyBannerWebView's JavaScript bridge sends; they close the banner or open a settings or
 * billing screen first. Links that leave the banner host open in an external viewer. A handler
 * loop polls the application's visible flag and finishes the activity once it is false. endAction
 * stops that loop and unregisters the receivers, and it runs from each of these paths and from
 * onDestroy.
 */
package jp.co.teltetia.banner.forLW;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class MyBannerActivity extends Activity{
	private int width;
	private int height;
	public Activity acti = this;
	public Class<?> openClass;
	private Display display;
	private WindowManager wm;
	private LinearLayout layout;
	private MyAppForBanner bannerApp;
	
	// バナーを閉じる場合のレシーバー
	public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			endAction();
			acti.finish();
		}
	};
	
	// 設定画面を開く場合のレシーバー
	public BroadcastReceiver settingOpenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean err = false;
			try{
				// The Setting class is looked up by reflection in the app's own package. If it is
				// absent, the broadcast is ignored and the banner stays open.
				openClass = Class.forName(getPackageName() + ".Setting");
			}catch(ClassNotFoundException e){
				err = true;
			}
			if (!err){
				startActivity(new Intent(getApplicationContext(),openClass));
				endAction();
				acti.finish();
			}
		}
	};
	
	// 課金画面を開く場合のレシーバー
	public BroadcastReceiver billingOpenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// If the billing class is not present, ClassNotFoundException is swallowed and the
				// banner stays open. The broadcast's itemkey is passed on as item_key.
				openClass = Class.forName("jp.co.teltetia.billing.Billing");
				Intent intent2 = new Intent(getApplicationContext(), openClass);
				String itemkey = intent.getStringExtra("itemkey");
				intent2.setAction(Intent.ACTION_MAIN);
				intent2.putExtra("item_key", itemkey);
				intent2.putExtra("package_name", getPackageName());
				intent2.putExtra("call_type", "inapp");
				startActivity(intent2);
				endAction();
				acti.finish();
			}catch(ClassNotFoundException e){
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		IntentFilter filter = new IntentFilter(this.getPackageName()+".BANNER_CLOSE");
		this.registerReceiver(closeReceiver, filter);
		IntentFilter filterO = new IntentFilter(this.getPackageName()+".SETTING_OPEN");
		this.registerReceiver(settingOpenReceiver, filterO);
		IntentFilter filterB = new IntentFilter(this.getPackageName()+".BILLING_OPEN");
		this.registerReceiver(billingOpenReceiver, filterB);
		getApplicationContext();
		wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// Example: a 1080x1920 display gives a view of 864x1536.
		width = (int)(display.getWidth() * 0.8);
		height = (int)(display.getHeight() * 0.8);
		bannerApp = (MyAppForBanner) this.getApplication();
		layout = new LinearLayout(this);
		setContentView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 透明な白
		bannerApp.wv.setBackgroundColor(0x00FFFFFF);
		
		bannerApp.wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean loadFlag = false;
				// Navigation inside the banner host stays in the web view because false is
				// returned. Any other URL goes to an external ACTION_VIEW activity, and the banner
				// closes.
				if (!url.startsWith("https://promo.sample.example/")){
					view.stopLoading();
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
					endAction();
					acti.finish();
					loadFlag = true;
				}
				return loadFlag;
			}
		});
		
		// In landscape the sizes are swapped so the view is taller than it is wide; for example,
		// 1536x864 becomes 864x1536.
		if (width > height){
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				int tmp = height;
				height = width;
				width = tmp;
			}
		}

		// The shared view outlives activities, so it may still sit in an earlier layout, and a
		// view that has a parent cannot be added again.
		ViewGroup parent = (ViewGroup)bannerApp.wv.getParent();
		if (parent != null){
			parent.removeView(bannerApp.wv);
		}
		
		layout.addView(bannerApp.wv, width, height);
		Log.d("MyBannerActivity","bannerApp.isVisible() : " + bannerApp.isVisible());
		// 壁紙が非表示になったらバナーを閉じる
		handler.post(visibilityCheck);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		endAction();
	}

	private void endAction(){
		try{
			handler.removeCallbacks(visibilityCheck);
			// A null handler stops run from rescheduling itself. The try blocks absorb a second
			// call, such as onDestroy after a receiver has already run endAction.
			handler = null;
		}catch(Exception e){}
		try{
			unregisterReceiver(this.closeReceiver);
			unregisterReceiver(this.settingOpenReceiver);
			unregisterReceiver(this.billingOpenReceiver);
		}catch(Exception e){}
	}
	
	private int handleCnt = 0;
	private Handler handler = new Handler();
	private Runnable visibilityCheck = new Runnable(){
		@Override
		public void run(){

			// Once the visible flag is false, the flags are left as loaded and not loading, the
			// view is detached and the activity finishes.
			if (!bannerApp.isVisible()){
				bannerApp.setLoaded(true);
				bannerApp.setLoading(false);
				endAction();
				if(layout.getChildAt(0) != null){
					layout.removeAllViews();
				}
				acti.finish();
			}else{
				// The counter runs 1 to 51 and then resets to 0. If the view is missing from the
				// layout, it is re-added only on ticks 41 to 51 of each cycle.
				handleCnt++;
				if(layout.getChildAt(0) == null){
					if(handleCnt > 40){
						layout.addView(bannerApp.wv, width, height);
					}
				}
				if(handleCnt > 50){
					handleCnt = 0;
				}
			}
			if (handler != null){
				// Reposts itself 1 ms later, so the check runs continuously on the main thread
				// until endAction nulls the handler.
				handler.postDelayed(visibilityCheck,1);
			}
		}
	};
}
