/*
 * Robolectric tests for the wallpaper's banner flow. A BannerStandIn server answers the check: the
 * wallpaper host starts MyHTTPCheckIntentService, and that service's broadcast leads to a page
 * load in the application's web view and then to MyBannerActivity. Setup starts the server and
 * registers this package with it, and the error test clears that list. Each helper takes one
 * started service or activity from the shadow's queue, so the order of calls matters.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerActivity;
import jp.co.teltetia.banner.forLW.MyBannerWebView;
import jp.co.teltetia.banner.forLW.MyHTTPCheckIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BannerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private BannerStandIn server;
	private WallpaperHost host;
	private MyAppForBanner app;

	@Before
	public void showWallpaper() throws Exception {
		server = BannerStandIn.start();
		host = new WallpaperHost(false);
		app = (MyAppForBanner) host.service.getApplication();
		// A registered package gets a banner answer; anErrorStatusShowsNone clears the list to get
		// an error instead.
		server.packages.add(host.service.getPackageName());
	}

	/** Runs the check the wallpaper started, as Android runs an IntentService, and lets its broadcast arrive. */
	private void runCheck() {
		// Takes the first queued started service; the class check fails the test if the wallpaper
		// started something else or nothing.
		Intent check = shadowOf(host.service).getNextStartedService();
		assertEquals(MyHTTPCheckIntentService.class.getName(), check.getComponent().getClassName());
		// handleIntent runs the service's work synchronously on this thread.
		Robolectric.buildIntentService(MyHTTPCheckIntentService.class, check).create().handleIntent();
		// Drains the main looper so the service's broadcast arrives before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MyBannerActivity showBanner() throws Exception {
		runCheck();
		// Finishes the web view's page load, which is what leads to MyBannerActivity being
		// started.
		BannerStandIn.loadPage(app.wv);
		Intent show = shadowOf(host.service).getNextStartedActivity();
		assertEquals(MyBannerActivity.class.getName(), show.getComponent().getClassName());
		return Robolectric.buildActivity(MyBannerActivity.class, show).setup().get();
	}

	@Test
	public void freshInstallShowsTheBannerOnceAndHidingTheWallpaperClosesIt() throws Exception {
		MyBannerActivity banner = showBanner();
		assertTrue(shadowOf(app.wv).getLastLoadedUrl().startsWith("https://promo.sample.example/"));
		LinearLayout layout = (LinearLayout) app.wv.getParent();
		// The layout's first child is 80 percent of the screen width; a width of 1000 gives 800.
		assertEquals((int) (host.size.x * 0.8), layout.getChildAt(0).getLayoutParams().width);
		SharedPreferences pref = host.service.getSharedPreferences(host.service.getPackageName(), Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// Showing the banner records today's date as yyyy/MM/dd and clears IS_INIT.
		assertEquals(today, pref.getString("lastBannerLoadedDate", null));
		assertFalse(pref.getBoolean(LiveWallpaper.IS_INIT, true));
		String next = pref.getString(LiveWallpaper.NEXT_TIME, "");
		// NEXT_TIME must be a later date in the same format; a string comparison works because the
		// format is fixed-width and year-first.
		assertTrue(next.matches("\\d{4}/\\d{2}/\\d{2}") && next.compareTo(today) > 0);

		// Hiding and showing again on the same day must start neither a second check nor a second
		// banner.
		host.engine.onVisibilityChanged(false);
		host.engine.onVisibilityChanged(true);
		assertNull(shadowOf(host.service).getNextStartedService());
		assertNull(shadowOf(host.service).getNextStartedActivity());

		// Ten milliseconds of main-looper time let pending posts run while the wallpaper is still
		// visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertFalse(banner.isFinishing());
		host.engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(banner.isFinishing());
	}

	@Test
	public void anErrorStatusShowsNone() {
		server.packages.clear();
		runCheck();
		// After an error answer, no web view exists and no load is in progress.
		assertNull(app.wv);
		assertFalse(app.isLoading());
		assertNull(shadowOf(host.service).getNextStartedActivity());
	}

	@Test
	public void thePageCanCloseTheBannerOpenSettingsOrBilling() throws Exception {
		MyBannerActivity banner = showBanner();
		// The page reaches the app through the JavaScript interface registered under JsObject.
		MyBannerWebView.JsObj js = (MyBannerWebView.JsObj) shadowOf(app.wv).getJavascriptInterface("JsObject");
		js.ActivityClose();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner.isFinishing());

		// The first banner is already finishing, so a new one is built to receive SettingOpen.
		MyBannerActivity second = Robolectric.buildActivity(MyBannerActivity.class).setup().get();
		js.SettingOpen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Setting.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());

		MyBannerActivity third = Robolectric.buildActivity(MyBannerActivity.class).setup().get();
		js.BillingOpen("premium");
		shadowOf(Looper.getMainLooper()).idle();
		Intent billing = shadowOf(third).getNextStartedActivity();
		assertEquals("jp.co.teltetia.billing.Billing", billing.getComponent().getClassName());
		assertEquals("premium", billing.getStringExtra("item_key"));
		// BillingOpen passes the item key and this package's name as extras and closes the banner.
		assertEquals(host.service.getPackageName(), billing.getStringExtra("package_name"));
		assertTrue(third.isFinishing());
	}
}
