/*
 * Lets the tween engine animate a Sprite's alpha: getValues copies the current alpha into the
 * tween's buffer, and setValues writes each interpolated value back.
 */
package aurelienribon.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Sprite を Tween させるためのアクセサ
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {
	/** 透明度(値1つ) */
	public static final int ALPHA = 5;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case ALPHA:
			returnValues[0] = target.getColor().a;
			// Returns how many values were written, one for alpha; any other tween type returns -1
			// and writes nothing.
			return 1;
		default:
			return -1;
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case ALPHA:
			target.setAlpha(newValues[0]);
			break;
		}
	}
}
