/*
 * Drifts a cloud from a randomised start near minX across to maxX, fading it in and out, and hides
 * it at night. reset clears queued actions and starts a cloud that is already fully shown, while
 * action restarts one that fades in. Both build the same move-plus-alpha sequence in the private
 * overload.
 */
package sharp.jp.android.miniresort.actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

/**
 * 雲Actor
 * 
 */
public class CloudActor extends AbstractActor {

	private final float minX;
	private final float maxX;
	private final float minY;
	private final float duration;

	/**
	 * コンストラクタ
	 * 
	 * @param minX
	 *            左端
	 * @param maxX
	 *            右端
	 * @param minY
	 *            上端
	 * @param duration
	 *            移動時間(係数)
	 */
	public CloudActor(float minX, float maxX, float minY, float duration) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.duration = duration;
	}

	/**
	 * リセット
	 */
	public void reset(boolean isDay) {
		this.isDay = isDay;
		clearActions();
		setVisible(this.isDay);
		if (this.isDay) {
			// Larger offset (up to 200) than the 100 used by action, so a reset cloud can begin
			// further across the sky.
			float randX = MathUtils.random(200f);
			action(0, randX, true);
		}
	}

	@Override
	public void action(float delay, float rand) {
		Array<Action> actions = getActions();
		if (actions.size > 0) {
			actions.clear();
		}
		if (isDay) {
			float randX = MathUtils.random(100f);
			action(delay, randX, false);
		}
	}

	/**
	 * 動作設定
	 */
	private void action(float delay, float randX, boolean isDisplayed) {
		final float randY = MathUtils.random(50f);
		final float min = minX + randX;
		final float max = maxX - randY * 2;
		final float rank = 50;
		final float posy = minY + randY;
		final float scale = 0.8f + 0.2f * randY / rank;
		setPosition(min, posy);
		// Actionの設定
		final float d = duration * (1 / scale) * (max - min)
				/ (maxX - minX);
		SequenceAction alpha;
		if (isDisplayed) {
			alpha = sequence(alpha(1.0f), delay(d - 4.0f),
					alpha(0, 4.0f, Interpolation.fade));
		} else {
			alpha = sequence(alpha(1.0f, 6.0f, Interpolation.fade),
					delay(d - 10.0f), alpha(0, 4.0f, Interpolation.fade));
		}
		// Starts transparent so nothing shows before the sequence jumps to min, sets the scale and
		// waits out delay.
		addAction(alpha(0));
		SequenceAction seq = sequence();
		seq.addAction(moveTo(min, posy));
		seq.addAction(scaleTo(scale, scale));
		seq.addAction(delay(delay));
		seq.addAction(parallel(moveTo(maxX, posy, d), alpha));
		addAction(seq);
	}
}
