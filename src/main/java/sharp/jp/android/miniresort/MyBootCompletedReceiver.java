/*
 * Re-arms the midnight date-change alarm after the device boots, since AlarmManager alarms do not
 * survive a reboot.
 */
package sharp.jp.android.miniresort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBootCompletedReceiver extends BroadcastReceiver {
	private static final String TAG = "MyBootCompletedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		
		MyDateChangedReceiver.registerDateChangeReceiver(context);
	}

}
