/*
 * Runs a libGDX scene as an Android live wallpaper. onCreateApplication wires a MyWallpaper
 * subclass into the backend, and the per-surface engine forwards taps, accelerometer tilt and
 * saved settings to that same listener. The engine's visibility handler drives its own onResume
 * and onPause, which reload preferences and add or remove the accelerometer listener. A banner
 * helper is built in onCreate, started by a package-scoped status broadcast, and shown when a
 * non-preview engine becomes visible.
 */
package sharp.jp.android.miniresort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.math.Vector2;

import jp.co.teltetia.banner.forLW.MyAppForBanner;
import jp.co.teltetia.banner.forLW.MyBannerSet;

public class LiveWallpaper extends AndroidLiveWallpaperService {
    ApplicationListener listener;
	private Context myContext;	
    static final String TAG = "WallpaperService";
	public static final String IS_INIT = "is_init";
	public static final String NEXT_TIME = "next_time";
	public static final String DISPLAY_COUNT = "display_count";
	public static final String NEXT_TIME_HOUR = "next_time_hour";
	public static final String DAY_OF_WEEK = "day_of_week";
	/**
	 * Last visibility reported to the engine; it is also passed to the application and the banner
	 * helper.
	 */
	private boolean isVisible = true;
	private MyBannerSet mBannerSet;
	// バナーページの応答を受けて読み込みを始める
	private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mBannerSet.loadStart();
		}
	};
	
    @Override
    public void onCreateApplication () {
        super.onCreateApplication();
        
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // The engine later casts this same instance to MyWallpaper for taps, settings and tilt, so
        // it has to stay a MyWallpaper subclass.
        listener = new MyLiveWallpaperListener();
        initialize(listener, config);
    }
    @Override
    public void onCreate () {
        super.onCreate();
        mBannerSet = new MyBannerSet(this, (MyAppForBanner) getApplication());
        // Registered only after mBannerSet is built, because the receiver dereferences it. The
        // action name is prefixed with the package name, so it is specific to this package.
        registerReceiver(mStatusReceiver, new IntentFilter(getPackageName() + ".STATUS_CODE"));

		Log.i(TAG, "service created in Android");
    }
    
    @Override
    public void onDestroy () {
    	super.onDestroy();
    	unregisterReceiver(mStatusReceiver);
	    if (listener != null) 
	    {
	    	listener.dispose();
	    }
    }

    @Override
    public Engine onCreateEngine () {
    	mMyAndroidWallpaperEngine = new MyAndroidWallpaperEngine();
        return mMyAndroidWallpaperEngine;
    }
    
	private MyAndroidWallpaperEngine mMyAndroidWallpaperEngine;
	public class MyAndroidWallpaperEngine extends AndroidWallpaperEngine implements SensorEventListener{
		private SensorManager manager;
		
		@Override
		public void onSurfaceCreated (SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			
			Log.i(TAG, "onSurfaceCreated in Android");
			Log.d(TAG, "isPreview() is " + isPreview());
						
			// myContext and manager are set only here, and onResume (through initPref) and onPause
			// use them, so a surface has to be created before the engine resumes.
			myContext = LiveWallpaper.this.getApplicationContext();

			manager = (SensorManager)getSystemService(SENSOR_SERVICE);
		}
		@Override
		public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}
		@Override
		public void onSurfaceDestroyed (SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			
			Log.i(TAG, "onSurfaceDestroyed in Android");
			Log.d(TAG, "isPreview() is " + isPreview());
			
		}
		@Override
		public void onResume () {
			super.onResume();
			Log.i(TAG, "onResume in Android");
			Log.d(TAG, "isPreview() is " + isPreview());
			
			trialFuncAllDay();
			
			Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        if (sensor != null){
	            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	        }	
		}
		@Override
		public void onPause () {
			super.onPause();
			Log.i(TAG, "onPause in Android");
			Log.d(TAG, "isPreview() is " + isPreview());
			
            manager.unregisterListener(this);
		}
		
		/**
		 * onResume or onPause runs only when visibility actually flips against engineIsVisible.
		 * Repeated reports of the same state therefore neither re-register the sensor nor reload
		 * preferences. The banner is shown only on becoming visible outside preview.
		 */
		public void onVisibilityChanged(boolean visible){
			super.onVisibilityChanged(visible);
			isVisible = visible;
			((MyAppForBanner) getApplication()).setVisible(isVisible);
			if (engineIsVisible != isVisible) {
				engineIsVisible = isVisible;
				if (engineIsVisible){
					onResume();
					if (!isPreview()) {
						mBannerSet.doBanner80(isVisible, isPreview());
					}
				} else {
					onPause();
				}
			}
			
		}
		
		/**
		 * Home-screen taps count only outside preview: the wallpaper's onTapped decides from the
		 * tap coordinates whether to open the search page. Every command, tap or not, is then
		 * passed to the base engine.
		 */
		public Bundle onCommand(String pAction, int pX, int pY, int pZ, Bundle pExtras, boolean pResultRequested) {
			Log.d(TAG, "onCommand pAction=" + pAction + " pz=" + pZ + ", pExtras=" + pExtras + ", pResultRequested=" + pResultRequested);
			if(!isPreview() && pAction.equals("android.wallpaper.tap")){
				MyWallpaper wallpaper = (MyWallpaper) listener;
				if(wallpaper.onTapped(pX, pY)){
					openWebSearch();
				}
			}
			return super.onCommand(pAction, pX, pY, pZ, pExtras, pResultRequested);
		}		

		private void openWebSearch() {
			String urlText = "http://lookup.example/";
			
			Uri uri = Uri.parse(urlText);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// A new task is required because the activity is started from a service context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		/**
		 * Preferences live in the file named after the package. If IS_INIT reads false, the stored
		 * search and gyro flags are not applied; a missing IS_INIT counts as true. Each flag
		 * defaults to on when absent.
		 */
		private void initPref() {
			SharedPreferences pref = myContext.getSharedPreferences(myContext.getPackageName(), MODE_PRIVATE);
			boolean is_init = pref.getBoolean(IS_INIT, true);	

			if(is_init == false) {
				return;	
			}

			boolean isSearchOn = pref.getBoolean(Constants.SETTING_SEARCH_ON, true);
			MyWallpaper wp = (MyWallpaper) listener;
			wp.setIsSearchOn(isSearchOn);

			boolean isGyroOn = pref.getBoolean(Constants.SETTING_GYRO_ON, true);
			wp.setIsGyroOn(isGyroOn);
			
			return;
		}

		private void trialFuncAllDay(){
			Log.d(TAG, "trialFuncAllDay");
			
			initPref();
			return; 	
		}
		
  
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { 
				double x = event.values[0];
				double y = event.values[1];
				// l is the tilt strength in the screen plane. At or below 5 m/s² the device is
				// treated as lying flat, degree stays 0, and that 0 is still sent.
				double l = Math.sqrt(x*x + y*y);
				float degree = 0;
				if(l > 5){
					WindowManager wm = LiveWallpaper.this.getWindowManager();
					int rotation = wm.getDefaultDisplay().getRotation();
					Vector2 v;
					// v is the reference direction for the current display rotation, so the angle
					// is measured relative to how the screen is shown.
					switch (rotation){
					case Surface.ROTATION_0:
						v = new Vector2(0,1);
						break;
					case Surface.ROTATION_90:
						v = new Vector2(1,0);
						break;
					case Surface.ROTATION_180:
						v = new Vector2(0,-1);
						break;
					case Surface.ROTATION_270:
						v = new Vector2(-1,0);
						break;
					default:
						v = new Vector2(0,1);
					}
					// acos of the dot product over l gives 0 to 180 degrees, and the 2D cross
					// product's sign makes one side negative. At ROTATION_0, x=9.8 and y=0 give
					// cos 0, so 90 degrees; the cross product is 9.8 > 0, so degree = -90. With
					// x=0 and y=9.8 the result is 0.
					double cos_sita = (v.x*x + v.y*y) / l;
					double d = (v.y * x - v.x*y > 0) ? -1 : 1; 
					double sita = Math.acos(cos_sita);
					degree = (float)(d * sita * 180 / Math.PI);
				} 
				MyWallpaper wp = (MyWallpaper) listener;
				wp.setRotationDegree(degree);  
			}
		} 
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
	}
    public class MyLiveWallpaperListener extends MyWallpaper implements AndroidWallpaperListener {

		@Override
		public void create() {
			super.create();
			isAndroidWallpaper = true;
		}
		@Override
		public void pause() {
			super.pause();
		}
		@Override
		public void resume() {
			super.resume();
		}
		@Override
		public void dispose() {
			super.dispose();
		}

		@Override
		public void resize(int width, int height) {
			// On API 17 and later the display's real size, including system bars, replaces the
			// surface size. Older versions use the surface width and height. Either way the
			// hardware size is stored before the base resize runs.
			Point hardwareSize = new Point(width, height);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	    Display display = LiveWallpaper.this.getWindowManager().getDefaultDisplay();
                display.getRealSize(hardwareSize);
            	Log.i(TAG, "resize HardwareSize (" + hardwareSize.x + ", " + hardwareSize.y + ")");
            }
            super.setHardwareSize(hardwareSize);
			super.resize(width, height);
		}

		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the horizontal scroll offset is kept; vertical offsets and step values are
			// dropped.
			wallpaperXoffset = xOffset;
		}

		@Override
		public void previewStateChange(boolean isPreview) {
			wallpaperIsPreview = isPreview;
		}

		@Override
		public void iconDropped(int x, int y) {
		}
	
	}
}
