package sharp.jp.android.miniresort;

import android.util.Log;

public class DebugLog {
	public final int D = 0;
	public final int I = 1;
	public final int E = 2;

	private static boolean isVisible = true;
	public final static DebugLog instance = new DebugLog();

	public void outputLog(String tag, String text) {
		outputLog(D, tag, text);
	}

	/**
	 * Unknown levels log at debug, and nothing is logged while isVisible is false.
	 */
	public void outputLog(int val, String tag, String text) {
		if (isVisible) {
			switch (val) {
			case D:
				Log.d(tag, text);
				break;
			case I:
				Log.i(tag, text);
				break;				
			case E:
				Log.e(tag, text);
				break;
			default:
				Log.d(tag, text);
			}
		}
	}
}
