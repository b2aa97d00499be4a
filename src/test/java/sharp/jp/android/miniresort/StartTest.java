/*
 * Robolectric tests for the launch screens: Start's dialog with three buttons, and SplashActivity.
 * Start's buttons are found with Device.buttons and pressed with a down and an up. The
 * package-manager entries added by installApp decide which link the first button opens.
 * SplashActivity must request this package's live wallpaper and close once that screen returns.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down then up at one point inside the view, with no delay between them, so the view
		// treats it as a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** An app on the device that opens the given link. */
	private static void installApp(Application app, String link, String packageName) {
		// Registers a resolver entry so the package manager reports an activity that opens this
		// exact VIEW link.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = "Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}

	@Test
	public void dialogShowsTitleMessageAndThreeButtons() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(start.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(start.getString(R.string.start_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		Button[] b = Device.buttons(dialog);
		assertEquals(start.getString(R.string.goto_shshow), b[0].getText().toString());
		assertEquals(start.getString(R.string.goto_select), b[1].getText().toString());
		assertEquals(start.getString(R.string.goto_sns), b[2].getText().toString());
	}

	@Test
	public void otherAppsOpensTheMarketAndTheWebLinkWhereNoMarketAppTakesIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Starting an activity now fails unless some installed activity resolves the intent, so
		// the links that resolve decide the outcome.
		shadowOf(app).checkActivities(true);
		// Only the web link resolves here, so the first button falls back to it and closes Start.
		installApp(app, app.getString(R.string.start_makerappri_url_in_googlepley), "browser.example");
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		tap(Device.buttons((AlertDialog) ShadowDialog.getLatestDialog())[0]);
		Intent web = shadowOf(start).getNextStartedActivity();
		assertEquals(app.getString(R.string.start_makerappri_url_in_googlepley), web.getDataString());
		assertTrue(start.isFinishing());

		// Once the market link resolves as well, the first button opens that link instead.
		installApp(app, app.getString(R.string.start_makerappri_url), "market.example");
		Start again = Robolectric.buildActivity(Start.class).setup().get();
		tap(Device.buttons((AlertDialog) ShadowDialog.getLatestDialog())[0]);
		assertEquals(app.getString(R.string.start_makerappri_url), shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void selectOpensTheChooserShareOpensSnsAndBackingOutCloses() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(Device.buttons(dialog)[2]);
		// The share button opens the post screen and leaves Start open.
		assertEquals(SNSPostActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertFalse(start.isFinishing());
		tap(Device.buttons(dialog)[1]);
		// The select button opens the system live-wallpaper chooser and closes Start.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(start).getNextStartedActivity().getAction());
		assertTrue(start.isFinishing());

		Start other = Robolectric.buildActivity(Start.class).setup().get();
		// Backing out of the dialog closes Start once the main looper runs.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void splashOpensTheWallpaperScreenForThisPackageAndClosesWhenItReturns() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		// The request names this package's LiveWallpaper as the component to show.
		assertEquals(new ComponentName(splash, LiveWallpaper.class), component);
		assertFalse(splash.isFinishing());
		// A cancelled result closes the splash.
		shadowOf(splash).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}
}
