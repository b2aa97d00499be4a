/*
 * Signs in through twitter4j OAuth and passes the outcome to SNSPostActivity through the private
 * access_token preferences. Success stores token, token_secret and tweeted=true. A failed
 * request-token fetch clears those values and sets getOAutherror; a failed verifier exchange also
 * sets getOAutherror. Both tasks share this activity's mOAuth and mReq, and CALLBACK_URL decides
 * which incoming URIs count as the callback.
 */
package sharp.jp.android.miniresort;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationContext;

/**
 * OAuthTask gets a request token and opens the browser. The callback returns through onNewIntent,
 * or onCreate when it reaches a new instance, where TokenTask exchanges the verifier for an access
 * token.
 */
public class OAuthActivity extends Activity {

	/**
	 * Prefix an incoming URI must start with to be treated as the callback; filled from resources
	 * in onCreate before either task starts.
	 */
	public static String CALLBACK_URL = "";
	AlertDialog.Builder errDlg;
	/**
	 * Created and given the consumer key in OAuthTask, then used by TokenTask together with mReq
	 * to exchange the verifier.
	 */
	private OAuthAuthorization mOAuth = null;
	private RequestToken mReq = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyApp", "OAuthActivity_onCreate_");
		setContentView(R.layout.activity_oauth);

		CALLBACK_URL = getString(R.string.tw_callback_url);
		Log.d("MyApp", "OAuthActivity_onCreate_CALLBACK_URL_" + CALLBACK_URL);
		// A callback that reaches a new instance goes to TokenTask instead of asking for a new
		// request token.
		if (getIntent().getData() != null) {
			new TokenTask().execute(getIntent());
		} else {
			new OAuthTask().execute();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("MyApp", "OAuthActivity_onNewIntent_");
		new TokenTask().execute(intent);
	}
	
	public class TokenTask extends AsyncTask<Intent, Void, AccessToken> {
		
		protected AccessToken doInBackground(Intent... params) {
			Log.d("MyApp", "OAuthActivity_AccessToken doInBackground_");
			
			AccessToken token = null;
			Intent intent = params[0];
			Uri uri = intent.getData();
			
			// A missing URI, or one not under CALLBACK_URL, leaves token null, so onPostExecute
			// only finishes the activity.
			if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
				String verifier = uri.getQueryParameter("oauth_verifier");
				try {
					token = mOAuth.getOAuthAccessToken(mReq, verifier);
					Log.d("MyApp", "OAuthActivity_TokenTask_token = mOAuth.getOAuthAccessToken(mReq, verifier);_");
				} catch (Exception e) {
					Log.d("MyApp", "OAuthActivity_TokenTask_} catch (TwitterException e) {_" + e);
					// As when OAuthTask fails, SNSPostActivity is opened to tell the sign-in error.
					getSharedPreferences("access_token", MODE_PRIVATE).edit().putBoolean("getOAutherror", true).commit();
					startActivity(new Intent(getApplicationContext(), SNSPostActivity.class));
					e.printStackTrace();
				}
			}
			return token;
		}

		/**
		 * Runs on the UI thread. Only a non-null token is saved, with tweeted set true, before
		 * SNSPostActivity opens; the activity finishes in every case.
		 */
		protected void onPostExecute(AccessToken result) {
			Log.d("MyApp", "OAuthActivity_onPostExecute_");
			
			if (result != null) {
				Log.d("MyApp", "OAuthActivity_onPostExecute_if (result != null) {");
				SharedPreferences preferences = getSharedPreferences("access_token", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("token", result.getToken());
				editor.putString("token_secret", result.getTokenSecret());
				editor.putBoolean("tweeted", true);
				editor.commit();
				Intent sIntent = new Intent(getApplicationContext(),SNSPostActivity.class);
				startActivity(sIntent);
			} else {
				Log.d("MyApp", "OAuthActivity_onPostExecute_else_if (result != null) {");			
			}
			OAuthActivity.this.finish();
		}
	}

	public class OAuthTask extends AsyncTask<Void, Void, Void> {
		
		protected Void doInBackground(Void... params) {
			Configuration conf = ConfigurationContext.getInstance();
			
			Log.d("MyApp", "OAuthActivity_OAuthTask_doInBackground_");
			
			mOAuth = new OAuthAuthorization(conf);
			mOAuth.setOAuthConsumer(getString(R.string.consumer_key),
					getString(R.string.consumer_secret));
			try {
				// This network call is why the work runs in doInBackground. CALLBACK_URL goes with
				// the request so the provider redirects back to it after approval.
				mReq = mOAuth.getOAuthRequestToken(CALLBACK_URL);
				Log.d("MyApp", "OAuthActivity_OAuthTask_mReq = mOAuth.getOAuthRequestToken(CALLBACK_URL)_");
			} catch (TwitterException e) {
				Log.d("MyApp", "OAuthActivity_OAuthTask_} catch (TwitterException e) {_" + e);
				SharedPreferences preferences = getSharedPreferences("access_token", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("token", null);
				editor.putString("token_secret", null);
				editor.putBoolean("tweeted", false);
				// remember that the request token could not be obtained
				editor.putBoolean("getOAutherror", true);
				editor.commit();
				Intent sIntent = new Intent(getApplicationContext(),SNSPostActivity.class);
				startActivity(sIntent);
				// Returning here skips opening the authorization page.
				OAuthActivity.this.finish();
				e.printStackTrace();
				return null;
			}
			// The activity is not finished on this path, so it is still there to receive the
			// callback intent.
			String uri = mReq.getAuthorizationURL();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(uri)));
			return null;
		}
	}
}
