/*
 * Decides when to fetch and show the banner, and picks the next fetch date. doBanner80 compares
 * the stored last-loaded date with today; on first run or on a new day it marks loading and starts
 * MyHTTPCheckIntentService, and on the same day it shows a banner that is already loaded.
 * loadStart creates the shared web view, attaches a client and loads the banner URL. When the page
 * finishes, the client records today's date and opens MyBannerActivity. State lives in the app's
 * private SharedPreferences under lastBannerLoadedDate, is_init and next_time.
 */
package jp.co.teltetia.banner.forLW;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyBannerSet {
	private Context myContext;
	private MyAppForBanner bannerApp;
	private static final String TAG = "MyBannerSet";
	private SharedPreferences myPref;
	private String nowDate;

	// バナーの表示時間
	// 表示開始時間を「時」で定義します 例：1500(15時表示)
	private static String[] timeTable = {
		"0700", "0800", "0900", "1000",
		"1100", "1200", "1300", "1400",
		"1500", "1600", "1700", "1800"
		};
	
	/**
	 * Days per month, indexed by Calendar.MONTH, where 0 is January.
	 */
	private static int[] month_of_day_table = {
		31, 28, 31, 30,
		31, 30, 31, 31,
		30, 31, 30, 31
	};
	
	
	public MyBannerSet(Context context, MyAppForBanner bannerApp){
		myContext = context;
		this.bannerApp = bannerApp;
		init();
		
	}

	private void init(){
		myPref = myContext.getSharedPreferences(myContext.getPackageName(),Context.MODE_PRIVATE);
		nowDate = null;
	}

	/**
	 * WebViewを初期化します。
	 */
	private void initWebView(){
		bannerApp.wv.setWebViewClient(new WebViewClient(){
			// Set once an error is reported, so a later onPageFinished for the failed load does
			// not show the banner.
			boolean wvFlag = false;
			@Override
			public void onPageFinished(WebView view, String url){
				if (!wvFlag){
					bannerApp.setLoading(false);
					bannerApp.setLoaded(true);
					bannerLoadedSet();
					displayBanner();
				}
			}
	
			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description,String failingUrl){
				bannerApp.setLoaded(false);
				bannerApp.setLoading(false);
				if (bannerApp.wv != null){
					bannerApp.wv.clearCache(true);
					bannerApp.wv.destroy();
					bannerApp.wv = null;
				}
				wvFlag = true;
			}
		});
	}

	/**
	 * バナーを取得するページのURLを読み込みます。
	 */
	private void loadUrl(){
		String url = bannerApp.getUrl();
		bannerApp.wv.loadUrl(url);
	}
	
	// バナーの読み込みを開始します。
	public void loadStart(){
		// Uses the application context because the view is kept in the shared application object
		// rather than in one activity.
		bannerApp.wv = new MyBannerWebView(myContext.getApplicationContext());
		initWebView();
		loadUrl();
	}


	// バナーの初期判定処理します。
	public void doBanner80(boolean isVisible,boolean isPreview){
		// Both dates are yyyy/MM/dd strings, so equal strings mean the same day. The default
		// 0000/01/01 differs from today and forces a check.
		String lastUpdate = myPref.getString("lastBannerLoadedDate", "0000/01/01");
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd");
		nowDate = sdf.format(date);

		// is_init defaults to true and is cleared only after a banner has been shown. Until then
		// every call starts the HTTP check, even while one is running.
		if (myContext.getSharedPreferences(myContext.getPackageName(),Context.MODE_PRIVATE).getBoolean("is_init",true)){
			Log.d(TAG,"initializing (doBanner80)");
			bannerApp.setLoading(true);
			Intent intent = new Intent(myContext,MyHTTPCheckIntentService.class);
			myContext.startService(intent);
		}else{
			// On a new day the check starts only if none is loading, which avoids starting
			// duplicate services.
			if (lastUpdate.compareTo(nowDate) != 0){
				if (!bannerApp.isLoading()){
					bannerApp.setLoading(true);
					Intent intent = new Intent(myContext,MyHTTPCheckIntentService.class);
					myContext.startService(intent);
				}
			}else{
				// On the same day, a loaded banner is shown again only when isVisible is true. If
				// the view is gone, both flags are reset.
				if (bannerApp.isLoaded() && !bannerApp.isLoading()){
					if (bannerApp.wv != null){
						if (isVisible){
							displayBanner();
						}
					}else{
						bannerApp.setLoaded(false);
						bannerApp.setLoading(false);
					}
				}
			}
		}
	}


	// バナー表示処理を実施します。
	private void displayBanner(){
		Log.d(TAG,"displayBanner");
		Log.d(TAG,"bannerApp.isVisible() : " + bannerApp.isVisible());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(myContext,"jp.co.teltetia.banner.forLW.MyBannerActivity");
		try{
			// Runs only while the visible flag is set. Showing the banner clears loaded so the
			// same load is not shown twice, marks first run as done and schedules next_time.
			if(bannerApp.isVisible()){
				myContext.startActivity(intent);
				bannerApp.setLoaded(false);
				SharedPreferences pref = myContext.getSharedPreferences(myContext.getPackageName(),Context.MODE_PRIVATE);
				if (pref.getBoolean("is_init",true)){
					pref.edit().putBoolean("is_init",false).commit();
				}
				setNextBanner(pref, myContext);
			}
		}catch(ActivityNotFoundException e){
		}
	}

	/**
	 * 次にいつバナーを取得するか算出します。
	 * @param pref SharedPreferences
	 */
	public static void setNextBanner(SharedPreferences pref, Context myContext){
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();
		
		int today = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		boolean is1stHalf;
		
		// 判定対象が存在する要素（年/月/日）を格納
		String[] criteria_date = new String[3];
		
		// 月の前半・後半を判定
		if (today<=15){
			is1stHalf = true;
		} else {
			is1stHalf = false;
		}
		
		// 次回更新日が属する年/月/日をセット
		// 前半の場合は、次回の日付を15日とする
		if (is1stHalf) {
			criteria_date[0] = String.valueOf(cal.get(Calendar.YEAR));
			criteria_date[1] = String.valueOf(month+1);
			criteria_date[2] = "15";
		// 後半の場合は、次回の日付を今月の末日とする
		} else {
			criteria_date[0] = String.valueOf(cal.get(Calendar.YEAR));
			criteria_date[1] = String.valueOf(month+1);
			criteria_date[2] = String.valueOf(month_of_day_table[month]);
		}
		// 取得した対象日を連結して日付型に変換する
		String next = criteria_date[0]+"/"+criteria_date[1]+"/"+criteria_date[2];
		Log.d(TAG,"next is "+next);
		Date targetday = null;
		try {
			// Parsing with MM accepts the unpadded month built above, such as 3.
			targetday = new Date(dateFormatter.parse(next).getTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	    
	    // 判定対象日を格納するカレンダーオブジェクトを生成
	    Calendar cal_criteria = Calendar.getInstance();
	    cal_criteria.setTime(targetday);

	    // 次のバナー取得日を対象日からランダムで算出
	    // 先に対象日に+1日しておく（対象日から次日以降からの抽選）
		// 前半の場合は、その月の残り日数（15日以降）を最大日
	    // それ以外の場合は、15日を最大日
		cal_criteria.add(Calendar.DATE, 1);
		String key = dateFormatter.format(cal_criteria.getTime());
		Log.d(TAG, "update DAY_OF_WEEK : " + key);
		int range;
		if (is1stHalf) {
			range = month_of_day_table[month]-15;
		} else {
			range = 15;
		}
	    // Example: on day 10 of March the base is the 15th, plus one gives the 16th, and the range
	    // is 31-15 = 16, so next_time is the 16th to the 31st. On day 20 the base is the 31st,
	    // plus one gives April 1st, and the range is 15, so next_time is April 1st to 15th.
	    cal_criteria.add(Calendar.DATE, (int) (Math.random() * range));
	    key = dateFormatter.format(cal_criteria.getTime());
	    pref.edit().putString("next_time", key).commit();
	}

	/**
	 * （内部使用）バナー読み込み完了時に、最終更新日をセットします。
	 */
	private void bannerLoadedSet(){
		// Stamps today's date, which doBanner80 compares with today to decide whether a new fetch
		// is due.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd");
		SharedPreferences.Editor e = myPref.edit();
		e.putString("lastBannerLoadedDate", sdf.format(date));
		e.commit();
	}

}
