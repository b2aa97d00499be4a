/*
 * Wraps the app-wide preference file named by AssetsParam.SHARED_PREFS_NAME for boolean settings;
 * each getInstance call returns a new wrapper over that file, and putBoolean commits
 * synchronously.
 */
package sharp.jp.android.miniresort;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences LiveWallpaper reads: the file named after the package, private.
 */
public class SPUtil {
	private final SharedPreferences mPref;

	private SPUtil(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(AssetsParam.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SPUtil getInstance(Context context) {
		return new SPUtil(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}
}
