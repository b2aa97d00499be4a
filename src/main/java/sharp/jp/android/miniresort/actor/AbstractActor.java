/*
 * Base group for the scene's animated pieces: subclasses start motion in action, isMoving reports
 * any queued Action, and setIsDay stores the flag they read.
 */
package sharp.jp.android.miniresort.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

abstract public class AbstractActor extends Group {

	// 昼モードか
	protected boolean isDay;

	public AbstractActor() {
	}

	/**
	 * Mean of two uniform [0,1] draws, so the result stays in [0,1] but clusters near 0.5.
	 */
	public static float getRand() {
		return (MathUtils.random(1.0f) + MathUtils.random(1.0f)) * 0.5f;
	}

	/**
	 * 移動中か
	 */
	public boolean isMoving() {
		Array<Action> actions = getActions();
		return (actions.size > 0);
	}

	/**
	 * 仕掛け
	 * 
	 * @param rand
	 *            ランダム値
	 */
	abstract void action(float duration, float rand);

	/**
	 * 昼モードの変更
	 */
	public void setIsDay(boolean isDay) {
		this.isDay = isDay;
	}

}
