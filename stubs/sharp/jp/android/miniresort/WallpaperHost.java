/*
 * Stand-in for the system's wallpaper host (not here). It binds LiveWallpaper as Android does once
 * the wallpaper is chosen: the service, its engine, a surface the size of the display, visible; then
 * it drives frames through the GL stand-in and hands the engine what the system would: accelerometer
 * events, launcher offsets and taps.
 */
package sharp.jp.android.miniresort;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.GLThread;
import standin.ShadowWallpaperEngine;

public class WallpaperHost {
	public final LiveWallpaper service;
	public final WallpaperService.Engine engine;
	public final GLSurfaceView view;
	public final Point size = new Point();
	private final SensorManager sensors;

	public WallpaperHost(boolean preview) {
		service = Robolectric.buildService(LiveWallpaper.class).create().get();
		sensors = (SensorManager) service.getSystemService(SensorManager.class);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		engine = service.onCreateEngine();
		((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
		((WindowManager) service.getSystemService(WindowManager.class)).getDefaultDisplay().getRealSize(size);
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, size.x, size.y);
		engine.onVisibilityChanged(true);
		view = (GLSurfaceView) ((AndroidGraphics) service.getLiveWallpaper().getGraphics()).getView();
		GLThread.start(view, 1);
	}

	public MyWallpaper wallpaper() {
		return (MyWallpaper) service.listener;
	}

	/** Draws frames until the atlas has loaded and the scene is built. */
	public void untilLoaded() {
		for (int i = 0; i < 500 && (wallpaper().assetObj == null || !wallpaper().assetObj.isInitialized()); i++) {
			GLThread.draw(view, 1);
		}
		GLThread.draw(view, 1);
	}

	public void frames(int n) {
		GLThread.draw(view, n);
	}

	public void tilt(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 0 })
				.setTimestamp(1).build());
	}

	public void scroll(float xOffset) {
		engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
	}

	/** Taps the middle of the search bar, where the screen shows it. */
	public void tapSearchBar() {
		Actor bar = wallpaper().stage.getActors().peek();
		Camera camera = wallpaper().stage.getCamera();
		Vector3 p = camera.project(new Vector3(bar.getX() + bar.getWidth() / 2, bar.getY() + bar.getHeight() / 2, 0));
		engine.onCommand("android.wallpaper.tap", (int) p.x, (int) (size.y - p.y), 0, null, false);
	}

	public float innerRotation() {
		return wallpaper().stage.getActors().get(1).getRotation();
	}

	public float cameraX() {
		return wallpaper().stage.getCamera().position.x;
	}
}
