/*
 * Opens the system live wallpaper screen that fits the OS level and finishes once that screen
 * returns. From API 16 on, it asks for this package's LiveWallpaper directly.
 */
package sharp.jp.android.miniresort;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class SplashActivity extends Activity {
	/**
	 * Must match the check in onActivityResult, or the activity never finishes.
	 */
	private int REQUEST_CODE = 1;
	public SharedPreferences myPref;
	SharedPreferences.Editor myEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		myEditor = myPref.edit();

		// The four ranges follow on from each other, so every SDK level picks exactly one branch.
		int ver = Build.VERSION.SDK_INT;
		Log.d("info", "OS ver =" + ver);
		Intent isettings = new Intent();
		// バージョンに応じて遷移
		if (ver < Build.VERSION_CODES.HONEYCOMB) { // バージョン3.0未満
			isettings.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); // ライブ壁紙へ遷移
		} else if (Build.VERSION_CODES.HONEYCOMB <= ver && ver < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // バージョン3.0から4.0未満
			// LivePickerへ遷移
			isettings.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperActivity");
		} else if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= ver && ver < Build.VERSION_CODES.JELLY_BEAN) { // バージョン4.0から4.1未満
			isettings.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); // ライブ壁紙ピッカーへ遷移
		} else if (Build.VERSION_CODES.JELLY_BEAN <= ver) { // バージョン4.1以上
			isettings.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER); // ライブ壁紙へ直接遷移
			// The component is this package's name plus ".LiveWallpaper", so it preselects this
			// app's wallpaper.
			isettings
					.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(
									getApplicationContext().getPackageName(),
									getApplicationContext().getPackageName()
											+ ".LiveWallpaper"));
		}

		startActivityForResult(isettings, REQUEST_CODE);
	}

	/** {@see Activity#onActivityResult(int, int, Intent)} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever the resultCode is, even if the user left the picker without choosing.
		if (requestCode == REQUEST_CODE) {
			finish();
		}
	}
}
