/*
 * Robolectric tests that drive the Setting screen with real touch events while a GL thread draws
 * frames. open builds the activity, finds its GLSurfaceView and starts drawing on it. touch
 * converts layout coordinates to pixels, dispatches down, an optional move and up, then draws one
 * frame so the renderer reacts. In the renderer's main stage, group 1 holds the gyro toggle and
 * group 2 the search toggle; each shows its first child while on.
 */
package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.GLThread;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private ActivityController<Setting> controller;
	private GLSurfaceView view;

	private Setting open() {
		controller = Robolectric.buildActivity(Setting.class).setup();
		view = (GLSurfaceView) ((AndroidGraphics) controller.get().getGraphics()).getView();
		GLThread.start(view, 3);
		return controller.get();
	}

	/** A finger at screen point (x, y) in layout units (720 wide), moved by dy before it lifts. */
	private void touch(float x, float y, float dy) {
		// Layout units per pixel; a 480-pixel view gives 1.5, so layout x 550 becomes about 366.7
		// pixels.
		float per = 720f / view.getWidth();
		long t = SystemClock.uptimeMillis();
		Setting setting = controller.get();
		setting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x / per, y / per, 0));
		if (dy != 0) {
			// The move shifts the finger by dy layout units, giving the detector a scroll before
			// the lift.
			setting.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x / per, (y + dy) / per, 0));
		}
		setting.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x / per, (y + dy) / per, 0));
		// One frame lets the renderer apply what the gestures changed before the test reads its
		// state.
		GLThread.draw(view, 1);
	}

	private static boolean shown(Setting setting, int group) {
		SettingRender render = (SettingRender) setting.getApplicationListener();
		return ((Group) render.mainStage.getActors().get(group)).getChild(0).isVisible();
	}

	@Test
	public void searchToggleIsSavedAndTheWallpaperFollowsIt() {
		Setting setting = open();
		assertTrue(shown(setting, 2));
		// A tap in the search box turns search off and leaves gyro on.
		touch(550, 760, 0);
		assertFalse(shown(setting, 2));
		assertTrue(shown(setting, 1));
		// Pausing runs onPause, which writes both switches to preferences.
		controller.pause();
		assertFalse(setting.getSharedPreferences(setting.getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.SETTING_SEARCH_ON, true));
		assertTrue(setting.getSharedPreferences(setting.getPackageName(), Context.MODE_PRIVATE).getBoolean(Constants.SETTING_GYRO_ON, false));

		// A wallpaper started afterwards reads the same preferences and ignores taps on the search
		// bar.
		WallpaperHost host = new WallpaperHost(false);
		host.untilLoaded();
		host.tapSearchBar();
		assertNull(shadowOf(host.service).getNextStartedActivity());
	}

	@Test
	public void twitterButtonOpensSnsPostAndATapOutsideEveryBoxChangesNothing() {
		Setting setting = open();
		// This point is outside every box, so no toggle changes and nothing starts.
		touch(300, 300, 0);
		assertTrue(shown(setting, 1));
		assertTrue(shown(setting, 2));
		assertNull(shadowOf(setting).getNextStartedActivity());

		touch(300, 990, 0);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(SNSPostActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void dragScrollsTheScreenSoTheSameTapHitsLower() {
		Setting setting = open();
		SettingRender render = (SettingRender) setting.getApplicationListener();
		float y = render.mainStage.getCamera().position.y;
		// An upward drag of 200 layout units raises the camera's y over the following frames.
		touch(300, 700, -200);
		GLThread.draw(view, 30);
		assertTrue(render.mainStage.getCamera().position.y > y);
		// the gyroscope box (570-670) now lies where the screen showed 500-600 before
		touch(550, 620 - (render.mainStage.getCamera().position.y - y), 0);
		assertFalse(shown(setting, 1));
	}

	@Test
	public void resourceUtilLoadsAnAtlasOncePerPathAndPoolsWhatItHandsOut() {
		open();
		String path = "data/setting_texture.txt";
		TextureAtlas atlas = ResourceUtil.getTextureAtlas(path);
		// The same path returns the same atlas object, so the atlas is loaded once.
		assertSame(atlas, ResourceUtil.getTextureAtlas(path));
		Sprite bg = ResourceUtil.getSprite(path, "bg", 5, 6);
		// The sprite is placed at the x passed in, 5, and has a width of 720.
		assertEquals(720, bg.getWidth(), 0);
		assertEquals(5, bg.getX(), 0);
		// Regions from the loaded atlas come out flipped on y.
		assertTrue(atlas.findRegion("bg").isFlipY());
		Animation<?> animation = ResourceUtil.getAnimation(path, "search_on", 0.1f);
		// Animations are cached by path and name, so a second request with another frame duration
		// returns the first one, which still has one key frame.
		assertSame(animation, ResourceUtil.getAnimation(path, "search_on", 0.5f));
		assertEquals(1, animation.getKeyFrames().length);
	}
}
