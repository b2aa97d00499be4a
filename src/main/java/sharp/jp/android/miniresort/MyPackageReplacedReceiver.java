/*
 * Re-arms the midnight date-change alarm after an app update. This happens only when the intent
 * data names this app's own package, as package:<name>.
 */
package sharp.jp.android.miniresort;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyPackageReplacedReceiver extends BroadcastReceiver {
	private static final String TAG = "MyPackageReplacedReceiv";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		
		String action = intent.getAction();
		String packagePath = intent.getDataString();
		if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && packagePath.equals("package:" + context.getPackageName())) {
			MyDateChangedReceiver.registerDateChangeReceiver(context);
		}
	}
}
