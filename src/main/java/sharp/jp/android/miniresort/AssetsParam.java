/*
 * Holds a tween manager reference and constants: byte-to-float color scale, preferences name and a
 * 1/60-second frame step.
 */
package sharp.jp.android.miniresort;

import aurelienribon.tweenengine.TweenManager;

public class AssetsParam {
	static final public float GL255 = 1.0f / 255;
	
	public static final String SHARED_PREFS_NAME = "sharp.jp.android.miniresort";
	
	public TweenManager tweenManager;
	
	public final static float FRAME_RATE = 1f/60f;
}
