/*
 * Stand-in for the billing screen (a separate product, not here), which the banner opens by name.
 * It always answers unpaid.
 */
package jp.co.teltetia.billing;

import android.app.Activity;
import android.os.Bundle;

public class Billing extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
