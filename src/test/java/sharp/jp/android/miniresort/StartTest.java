package sharp.jp.android.miniresort;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static Button[] buttons(AlertDialog dialog) {
		LinearLayout base = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		LinearLayout row = (LinearLayout) base.getChildAt(0);
		return new Button[] { (Button) row.getChildAt(0), (Button) row.getChildAt(1), (Button) base.getChildAt(1) };
	}

	@Test
	public void dialogShowsTitleMessageAndThreeButtons() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(start.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(start.getString(R.string.start_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		Button[] b = buttons(dialog);
		assertEquals(start.getString(R.string.goto_shshow), b[0].getText().toString());
		assertEquals(start.getString(R.string.goto_select), b[1].getText().toString());
		assertEquals(start.getString(R.string.goto_sns), b[2].getText().toString());
	}
}
