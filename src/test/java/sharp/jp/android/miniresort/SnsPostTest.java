/*
 * Robolectric tests for Twitter posting against TwitterStandIn, which records posted statuses and
 * can refuse request tokens. signIn walks the user's path: the Twitter button starts
 * OAuthActivity, which opens the browser; TwitterStandIn returns the callback, and OAuthActivity
 * hands back to a new SNSPostActivity. Network work runs on background threads, so each step that
 * depends on it polls with await. The tests cover the saved token, the hashtag suffix, duplicate
 * posts, the length limit, the no-network dialog and the one-time request-token error.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SnsPostTest {
	private TwitterStandIn twitter;

	@Before
	public void startTwitter() throws Exception {
		twitter = TwitterStandIn.start();
		// Sign-in needs request tokens granted; the refusal test turns refusal on itself.
		twitter.refuseRequestTokens = false;
	}

	/** Lets background tasks and the main looper run until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about five seconds, draining the main looper each
		// time so that posted results such as onPostExecute can run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if time ran out while the condition was still false.
		assertTrue(condition.getAsBoolean());
	}

	private static SharedPreferences tokens() {
		// The same preference file that SNSPostActivity uses for its token and flags.
		return RuntimeEnvironment.getApplication().getSharedPreferences("access_token", Context.MODE_PRIVATE);
	}

	private static int background(SNSPostActivity sns) {
		// Reports the drawable resource the background was created from, which tells twno, twon
		// and twoff apart.
		return shadowOf(sns.findViewById(R.id.twitButton).getBackground()).getCreatedFromResId();
	}

	/** Signs in from the post screen as a user would: the Twitter button, the browser, the callback. */
	private SNSPostActivity signIn() throws Exception {
		SNSPostActivity sns = Robolectric.buildActivity(SNSPostActivity.class).setup().get();
		// With no token, the button shows the signed-out state and a click goes to OAuthActivity.
		assertEquals(R.drawable.twno, background(sns));
		sns.findViewById(R.id.twitButton).performClick();
		Intent toOAuth = shadowOf(sns).getNextStartedActivity();
		ActivityController<OAuthActivity> oauth = Robolectric.buildActivity(OAuthActivity.class, toOAuth).setup();
		// OAuthActivity gets the request token off the main thread before it starts the browser.
		await(() -> shadowOf(oauth.get()).peekNextStartedActivity() != null);
		Intent browser = shadowOf(oauth.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String callback = twitter.signIn(browser.getDataString());
		// Delivers the callback as a new intent, as the browser redirect would.
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		await(() -> oauth.get().isFinishing());
		Intent back = shadowOf(oauth.get()).getNextStartedActivity();
		assertEquals(SNSPostActivity.class.getName(), back.getComponent().getClassName());
		return Robolectric.buildActivity(SNSPostActivity.class, back).setup().get();
	}

	private String post(SNSPostActivity sns, String comment) throws Exception {
		// Reset so the wait below sees only this post's toast.
		ShadowToast.reset();
		((EditText) sns.findViewById(R.id.editext01)).setText(comment);
		sns.findViewById(R.id.shareButton).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signInSavesTheTokenAndAPostReachesTwitterWithTheHashtagOnceOnly() throws Exception {
		SNSPostActivity sns = signIn();
		assertNotNull(tokens().getString("token", null));
		assertNotNull(tokens().getString("token_secret", null));
		// After sign-in, the button shows posting on, so the post below is sent.
		assertEquals(R.drawable.twon, background(sns));

		String hash = sns.getString(R.string.tw_hash);
		assertEquals(sns.getString(R.string.tw_done), post(sns, "Sunset at the resort"));
		assertEquals("Sunset at the resort" + hash, twitter.statuses.get(twitter.statuses.size() - 1));
		int sent = twitter.statuses.size();
		// Posting the same text again gets the duplicate message and adds no status.
		assertEquals(sns.getString(R.string.tw_failure_dup), post(sns, "Sunset at the resort"));
		assertEquals(sent, twitter.statuses.size());
	}

	@Test
	public void countShowsWhatIsLeftAndAnOverLongCommentIsNotSent() throws Exception {
		SNSPostActivity sns = signIn();
		String hash = sns.getString(R.string.tw_hash);
		((EditText) sns.findViewById(R.id.editext01)).setText("abc");
		// The counter shows 140 minus the comment length minus the hashtag length.
		assertEquals(String.valueOf(140 - 3 - hash.length()), ((TextView) sns.findViewById(R.id.twitcount)).getText().toString());
		int sent = twitter.statuses.size();
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 140; i++) {
			longText.append('x');
		}
		// A 140-character comment goes over the limit once the hashtag is added, so the too-long
		// toast shows and nothing is sent.
		assertEquals(sns.getString(R.string.tweetovertext), post(sns, longText.toString()));
		assertEquals(sent, twitter.statuses.size());
	}

	@Test
	public void noNetworkShowsTheNetworkError() {
		SNSPostActivity sns = Robolectric.buildActivity(SNSPostActivity.class).setup().get();
		// With no active network info, post stops at the network check.
		shadowOf((ConnectivityManager) sns.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sns.findViewById(R.id.shareButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(sns.getString(R.string.net_error), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aRefusedRequestTokenSetsTheErrorAndThePostScreenTellsItOnce() throws Exception {
		twitter.refuseRequestTokens = true;
		ActivityController<OAuthActivity> oauth = Robolectric.buildActivity(OAuthActivity.class).setup();
		// With request tokens refused, OAuthActivity finishes and sets getOAutherror.
		await(() -> oauth.get().isFinishing());
		assertTrue(tokens().getBoolean("getOAutherror", false));
		Intent back = shadowOf(oauth.get()).getNextStartedActivity();
		assertEquals(SNSPostActivity.class.getName(), back.getComponent().getClassName());

		// The new post screen shows the error dialog on resume and clears the flag.
		Robolectric.buildActivity(SNSPostActivity.class, back).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.getoauth_error), shadowOf(dialog).getTitle().toString());
		assertFalse(tokens().getBoolean("getOAutherror", true));
	}
}
