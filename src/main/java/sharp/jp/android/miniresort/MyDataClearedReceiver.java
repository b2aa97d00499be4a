/*
 * Re-arms the midnight date-change alarm when this receiver fires, using the same static
 * registration as the boot and update receivers.
 */
package sharp.jp.android.miniresort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyDataClearedReceiver extends BroadcastReceiver {
	private static final String TAG = "MyDataClearedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		MyDateChangedReceiver.registerDateChangeReceiver(context);
	}
}
