/*
 * Robolectric tests for the LiveWallpaper scene, driven through WallpaperHost: day and night
 * backgrounds by hour, rebuilding after dispose, gyro tilt, launcher scrolling and the search-bar
 * tap. The local hour is set by replacing the default time zone, and the After hook restores the
 * zone saved when the test instance was built. Settings change by writing the package-named
 * preference file and then hiding and showing the engine.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	/**
	 * Captured when the instance is built, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** Makes the local hour the given one. */
	static void setHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is (hour - utc) mod 24 hours, between 0 and 23 hours, since the -12 and +12
		// cancel; for example, UTC 20 and wanted hour 12 give 16 hours, and 20 + 16 = 36, which is
		// 12 the next day.
		TimeZone.setDefault(new SimpleTimeZone((((hour - utc) % 24 + 24) % 24 - 12) * 3600000 + 12 * 3600000, "host"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static WallpaperHost loaded(boolean preview) {
		WallpaperHost host = new WallpaperHost(preview);
		// Waits until the wallpaper's assets are loaded and the scene exists.
		host.untilLoaded();
		return host;
	}

	private static void store(WallpaperHost host, String key, boolean value) {
		host.service.getSharedPreferences(host.service.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
		// Hiding and then showing the engine makes the wallpaper pick up the stored value.
		host.engine.onVisibilityChanged(false);
		host.engine.onVisibilityChanged(true);
	}

	@Test
	public void sceneShowsDayOrNightImagesByTheHourAndChangesWhenItCrosses() {
		setHour(12);
		WallpaperHost host = loaded(false);
		Group bg = (Group) host.wallpaper().stage.getActors().get(0);
		assertTrue(host.wallpaper().stage.getActors().size >= 4);
		// Child 0 of the first stage actor is the day image and child 1 is the night image.
		assertTrue(bg.getChild(0).isVisible());
		assertFalse(bg.getChild(1).isVisible());

		setHour(22);
		// Two frames are enough for the wallpaper to switch images when the hour changes, without
		// a reload.
		host.frames(2);
		assertTrue(bg.getChild(1).isVisible());

		restoreZone();
		setHour(23);
		WallpaperHost night = loaded(false);
		Group nightBg = (Group) night.wallpaper().stage.getActors().get(0);
		assertFalse(nightBg.getChild(0).isVisible());
		assertTrue(nightBg.getChild(1).isVisible());
	}

	private static int count(Actor actor) {
		// Counts the actor itself plus every descendant, recursively.
		int n = 1;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				n += count(child);
			}
		}
		return n;
	}

	@Test
	public void disposeThenResumeRebuildsTheSceneWithoutDoublingIt() {
		WallpaperHost host = loaded(false);
		int actors = count(host.wallpaper().stage.getRoot());
		// Queued on the GL thread so that dispose and resume run where the rendering context
		// lives.
		host.view.queueEvent(() -> {
			host.wallpaper().dispose();
			host.wallpaper().resume();
		});
		host.frames(1);
		// An equal total means resume rebuilt the scene once rather than adding to the old actors.
		assertEquals(actors, count(host.wallpaper().stage.getRoot()));
	}

	@Test
	public void tiltTurnsTheInnerGlobeOnlyWhileGyroIsOn() {
		WallpaperHost host = loaded(false);
		host.tilt(9.8f, 0);
		host.frames(30);
		// A 9.8 tilt on the first axis turns the inner globe past -1 within 30 frames.
		assertTrue(host.innerRotation() < -1);

		store(host, Constants.SETTING_GYRO_ON, false);
		host.tilt(9.8f, 0);
		host.frames(30);
		// With gyro off, the same tilt leaves the rotation at zero.
		assertEquals(0, host.innerRotation(), 0.001);
	}

	@Test
	public void launcherScrollPansTheCameraEasedPerFrame() {
		WallpaperHost host = loaded(false);
		float start = host.cameraX();
		host.scroll(1f);
		host.frames(2);
		float first = host.cameraX();
		host.frames(60);
		float settled = host.cameraX();
		// The camera has moved after two frames and keeps moving afterwards, so the pan eases over
		// several frames instead of jumping.
		assertTrue(first > start);
		assertTrue(settled > first);
	}

	@Test
	public void tapOnSearchBarOpensSearchPageUnlessPreviewOrSearchOff() {
		WallpaperHost host = loaded(false);
		host.tapSearchBar();
		Intent intent = shadowOf(host.service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://lookup.example/", intent.getDataString());

		store(host, Constants.SETTING_SEARCH_ON, false);
		host.frames(1);
		host.tapSearchBar();
		// With search off, the tap starts nothing.
		assertNull(shadowOf(host.service).getNextStartedActivity());

		WallpaperHost preview = loaded(true);
		preview.tapSearchBar();
		// In preview mode, the tap starts nothing.
		assertNull(shadowOf(preview.service).getNextStartedActivity());
	}
}
