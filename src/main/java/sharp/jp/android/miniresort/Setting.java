/*
 * Runs SettingRender in a libGDX Android application and seeds it with the search and gyro
 * switches stored through SPUtil. Every touch goes to a GestureDetector, which forwards down,
 * scroll and single-tap to the renderer before normal dispatch. onPause writes the renderer's
 * current switch states back.
 */
package sharp.jp.android.miniresort;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * 設定画面: SettingRender を表示し、タッチをジェスチャーとして渡す
 */
public class Setting extends AndroidApplication {
	private SettingRender mRender;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPUtil sp = SPUtil.getInstance(this);
		// Both default to true, so a fresh install starts with search and gyro on.
		boolean isSearch = sp.getBoolean(Constants.SETTING_SEARCH_ON, true);
		boolean isGyro = sp.getBoolean(Constants.SETTING_GYRO_ON, true);
		mRender = new SettingRender(this, isSearch, isGyro);
		initialize(mRender, new AndroidApplicationConfiguration());

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return mRender.onDown(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return mRender.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return mRender.onSingleTapUp(e);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		// The detector only observes the event; it still goes on to libGDX's own input handling.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		// 設定を保存する
		SPUtil sp = SPUtil.getInstance(this);
		sp.putBoolean(Constants.SETTING_SEARCH_ON, mRender.isSearchOn());
		sp.putBoolean(Constants.SETTING_GYRO_ON, mRender.isGyroOn());
		super.onPause();
	}
}
