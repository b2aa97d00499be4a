/*
 * Sends a GET for the banner URL on an IntentService worker thread. A failed request, or a status
 * of 400 or more, clears the loading flag. Any other status sends a STATUS_CODE broadcast prefixed
 * with the package name.
 */
package jp.co.teltetia.banner.forLW;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
  * バナー取得URLの応答ステータスを確認するIntentService
  */
 public class MyHTTPCheckIntentService extends IntentService {

	 /**
	   * コンストラクタ
	   * @param name ワーカースレッドの名前
	   */
	  public MyHTTPCheckIntentService(String name) {
		  super(name);
	  }

	  /**
	   * 引数なしコンストラクタ
	   */
	  public MyHTTPCheckIntentService(){
		  super("MyHTTPCheckIntentService");
	  }

	  /**
	   * このIntentServiceでの「バックグランド処理」はここに記述する
	   */
	  @Override
	  protected void onHandleIntent(Intent intent) {

			String url = ((MyAppForBanner) this.getApplication()).getUrl();
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse httpResponse = null;
			// urlフェッチ実行
			int status = 0;

			try {
				httpResponse = httpClient.execute(request);
				status = httpResponse.getStatusLine().getStatusCode();
			} catch (Exception e) {
			}
			// The connection manager is shut down after each request because a new client is
			// created for each intent.
			httpClient.getConnectionManager().shutdown();
			Log.d("MyHTTPCheckIntentServic","status : " + status);
			MyAppForBanner bannerApp = (MyAppForBanner) this.getApplication();
			if(status == 0 || status >= 400){
				bannerApp.setLoading(false);
			}else{
				sendBroadcast(new Intent(this.getPackageName()+".STATUS_CODE"));
			}
	  }
}
