/*
 * Builds a comment, appends the hashtag string and posts it to Twitter with the access token kept
 * in the "access_token" preferences. The Twitter button starts OAuthActivity when no token is
 * stored; otherwise it flips the "tweeted" flag, and its background shows one of three states. The
 * share button checks connectivity and length. It then posts only when a token exists and
 * "tweeted" is on, through TweetTask on a background thread, and shows the task's result as a
 * toast. onResume shows a one-time dialog when "getOAutherror" is set and refreshes the button.
 */
package sharp.jp.android.miniresort;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * コメントにハッシュタグを付けて Twitter へ投稿する画面
 */
public class SNSPostActivity extends Activity {
	/** Twitter の最大文字数 */
	private static final int TWEET_MAX = 140;
	/** Twitter の重複投稿エラー */
	private static final int ERROR_DUPLICATE = 187;

	private EditText mEditText;
	private TextView mTwitCount;
	private Button mTwitButton;
	private SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snspostactivity);
		// Holds token, token_secret, the tweeted toggle and the getOAutherror flag; each read and
		// write of these in this class goes through this field.
		mPref = getSharedPreferences("access_token", MODE_PRIVATE);

		mEditText = findViewById(R.id.editext01);
		mTwitCount = findViewById(R.id.twitcount);
		mTwitButton = findViewById(R.id.twitButton);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recounts after each edit, so the counter always covers the current text plus the
				// hashtag.
				updateCount();
			}
		});

		// トークンがなければ認証へ、あれば投稿のON/OFFを切り替える
		mTwitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasToken()) {
					startActivity(new Intent(SNSPostActivity.this, OAuthActivity.class));
				} else {
					// Toggles tweeted, which defaults to false when never stored.
					mPref.edit().putBoolean("tweeted", !mPref.getBoolean("tweeted", false)).commit();
					updateTwitButton();
				}
			}
		});

		findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
		// Sets the first count for the empty field, which is 140 minus the hashtag length.
		updateCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 認証でリクエストトークンが取れなかった場合は一度だけ知らせる
		if (mPref.getBoolean("getOAutherror", false)) {
			// The flag is cleared before the dialog shows, so a later resume does not show it
			// again.
			mPref.edit().putBoolean("getOAutherror", false).commit();
			showDialog(R.string.getoauth_error, R.string.getoauth_error_msg);
		}
		// Refreshed on every resume, so a token saved while another screen was in front shows up
		// here.
		updateTwitButton();
	}

	private boolean hasToken() {
		// Both parts must be stored; if either is missing, the user counts as signed out.
		return mPref.getString("token", null) != null && mPref.getString("token_secret", null) != null;
	}

	private String getTweetText() {
		// The hashtag resource goes directly after the comment, with no separator added here.
		return mEditText.getText().toString() + getString(R.string.tw_hash);
	}

	private void updateCount() {
		// Shows the characters left, negative when over; for example, comment "abc" with a
		// 10-character hashtag shows 127.
		mTwitCount.setText(String.valueOf(TWEET_MAX - getTweetText().length()));
	}

	private void updateTwitButton() {
		if (!hasToken()) {
			mTwitButton.setBackgroundResource(R.drawable.twno);
		} else if (mPref.getBoolean("tweeted", false)) {
			mTwitButton.setBackgroundResource(R.drawable.twon);
		} else {
			mTwitButton.setBackgroundResource(R.drawable.twoff);
		}
	}

	private void showDialog(int title, int message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_yes, null).show();
	}

	private void post() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing network, or one that is not connected, stops here before the length check.
		if (info == null || !info.isConnected()) {
			showDialog(R.string.net_error, R.string.net_error_msg);
			return;
		}
		String text = getTweetText();
		// The hashtag counts too, so a 140-character comment plus a nonempty hashtag is rejected.
		if (text.length() > TWEET_MAX) {
			Toast.makeText(this, R.string.tweetovertext, Toast.LENGTH_LONG).show();
			return;
		}
		// With no token, or posting toggled off, the share button does nothing and shows no
		// message.
		if (hasToken() && mPref.getBoolean("tweeted", false)) {
			new TweetTask().execute(text);
		}
	}

	/**
	 * Posts on a worker thread and returns a string resource id, which onPostExecute then shows on
	 * the main thread.
	 */
	public class TweetTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			Twitter twitter = new TwitterFactory().getInstance();
			// Each run builds a new client from the consumer key and secret in resources and the
			// stored access token.
			twitter.setOAuthConsumer(getString(R.string.consumer_key), getString(R.string.consumer_secret));
			twitter.setOAuthAccessToken(new AccessToken(mPref.getString("token", null), mPref.getString("token_secret", null)));
			try {
				twitter.updateStatus(params[0]);
				return R.string.tw_done;
			} catch (TwitterException e) {
				Log.d("MyApp", "SNSPostActivity_TweetTask_" + e);
				// Error 187 gets its own duplicate message; every other failure gets the generic
				// one.
				return e.getErrorCode() == ERROR_DUPLICATE ? R.string.tw_failure_dup : R.string.tw_failure;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// result is a string resource id, so the resource overload of makeText is used.
			Toast.makeText(SNSPostActivity.this, result, Toast.LENGTH_LONG).show();
		}
	}
}
