/*
 * The start command (README). Android is not here; Robolectric stands in for it, with the stand-ins
 * of stubs/. It runs the program as Android does after install and choosing the wallpaper, and
 * prints what comes of each step, the banner's first showing among them.
 */
package sharp.jp.android.miniresort;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Group;

import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerActivity;
import jp.co.teltetia.banner.forLW.MyHTTPCheckIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BannerStandIn;

@RunWith(RobolectricTestRunner.class)
public class Device {

	/** Start's dialog buttons as the user sees them: other apps, set wallpaper, share. */
	static Button[] buttons(AlertDialog dialog) {
		LinearLayout base = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		LinearLayout row = (LinearLayout) base.getChildAt(0);
		return new Button[] { (Button) row.getChildAt(0), (Button) row.getChildAt(1), (Button) base.getChildAt(1) };
	}

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(Start.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Start dialog: " + shadowOf(dialog).getTitle());
		System.out.println("  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		for (Button b : buttons(dialog)) {
			System.out.println("  [" + b.getText() + "]");
		}

		BannerStandIn.start().packages.add(RuntimeEnvironment.getApplication().getPackageName());
		WallpaperHost host = new WallpaperHost(false);
		host.untilLoaded();
		MyWallpaper wp = host.wallpaper();
		System.out.println("LiveWallpaper on a " + host.size.x + "x" + host.size.y + " surface: scene of "
				+ wp.stage.getActors().size + " groups from " + Constants.TEXTURE_ATLAS_OBJECTS + ", "
				+ (((Group) wp.stage.getActors().get(0)).getChild(0).isVisible() ? "day" : "night") + " images");
		host.tilt(9.8f, 0);
		host.frames(60);
		System.out.println("tilt (9.8, 0): inner group rotation " + host.innerRotation());
		float x = host.cameraX();
		host.scroll(1f);
		host.frames(60);
		System.out.println("launcher scroll to the right end: camera x " + x + " -> " + host.cameraX());
		Intent check = shadowOf(host.service).getNextStartedService();
		Robolectric.buildIntentService(MyHTTPCheckIntentService.class, check).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		MyAppForBanner app = (MyAppForBanner) host.service.getApplication();
		BannerStandIn.loadPage(app.wv);
		Intent show = shadowOf(host.service).getNextStartedActivity();
		Robolectric.buildActivity(MyBannerActivity.class, show).setup();
		System.out.println("banner: " + shadowOf(app.wv).getLastLoadedUrl() + " shown by " + show.getComponent().getShortClassName()
				+ " at " + app.wv.getLayoutParams().width + "x" + app.wv.getLayoutParams().height);
		host.tapSearchBar();
		Intent intent = shadowOf(host.service).getNextStartedActivity();
		System.out.println("tap on the search bar: " + (intent == null ? "nothing started" : intent.getAction() + " " + intent.getDataString()));
	}
}
