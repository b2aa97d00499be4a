/*
 * Holds banner state shared across the app process: the single MyBannerWebView and the loading,
 * loaded and visible flags that MyBannerSet, MyBannerActivity and MyHTTPCheckIntentService read
 * and set. getUrl builds the banner page address from the package name and the current locale's
 * language.
 */
package jp.co.teltetia.banner.forLW;

import android.app.Application;
import android.util.Log;

public class MyAppForBanner extends Application{
	/**
	 * Shared banner view. It stays null until MyBannerSet.loadStart creates it, and it goes back
	 * to null after a load error.
	 */
	public MyBannerWebView wv;
	private boolean nowLoading;
	private boolean isBannerLoaded;
	private boolean isVisible;
	
	// バナー取得時のアクセスURLを取得します。
	public String getUrl(){
		String lang = this.getResources().getConfiguration().locale.getLanguage();
		return "https://promo.sample.example/index.php?packagename=" + this.getPackageName() + "&lang="+ lang;
	}
	
	// 各種フラグを初期状態に設定します。
	@Override
	public void onCreate(){
		wv = null;
		this.nowLoading = false;
		this.isBannerLoaded = false;
	}
	
	// バナーの読み込み状態を設定します。
	public void setLoaded(Boolean load){
		this.isBannerLoaded = load;
	}

	// バナーが読み込み済みか取得します。
	public boolean isLoaded(){
		return this.isBannerLoaded;
	}

	// バナーの読み込み処理中状態を設定します。
	public void setLoading(Boolean load){
		this.nowLoading = load;
	}

	// バナーが読み込み処理中かどうかを取得します。
	public boolean isLoading(){
		return this.nowLoading;
	}

	// バナーの表示中・非表示状態を設定します。
	public void setVisible(Boolean vis){
		Log.d("MyAppForBanner","visible is " + vis);
		this.isVisible = vis;
	}

	// バナーの表示中・非表示状態を取得します。
	public boolean isVisible(){
		return this.isVisible;
	}
	
}
