/*
 * Builds palm leaf images and sways a leaf group about its anchor, with an optional shadow
 * following at a smaller swing. Each action call rotates to an angle between minAngle and
 * maxAngle, springs back to 0, then idles until the total time is used. setColor darkens the leaf
 * children by depth and the day flag, while a depth of 0 or below paints them the shadow colour.
 */
package sharp.jp.android.miniresort.actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/**
 * ヤシの葉Actor
 * 
 */
public class PalmLeafActor extends AbstractActor {
	
	/**
	 * 影部分の色
	 */
	static final Color COLOR_SHADOW = new Color(0.2f, 0.2f, 0.0f, 0.3f);
	/**
	 * 葉部分の色
	 */
	static final Color COLOR_LEAF = new Color(0.3516f, 0.4922f, 0.1953f, 1f);


	/**
	 * Types 1 and 2 pick their own region, size and origin; any other type uses the third region
	 * with its origin at the corner.
	 */
	public static Image getPalmLeafImage(TextureAtlas sceneAtlas, int leafType,
			Vector2 palmPos, float palmRot, float scaleX, float scaleY,
			float aniRotate) {
		String name;

		switch (leafType) {
		case 1:
			name = "palmtree_1_white";
			break;
		case 2:
			name = "palmtree_2_white";
			break;
		default:
			name = "palmtree_3_white";
			break;
		}
		Image palm = new Image(sceneAtlas.findRegion(name));
		switch (leafType) {
		case 1:
			palm.setSize(43f, 41f);
			palm.setOrigin(0f, 38f);
			break;
		case 2:
			palm.setSize(52f, 17f);
			palm.setOrigin(0f, 5.0f);
			break;
		default:
			palm.setSize(18f, 26f);
			palm.setOrigin(0f, 0f);
			break;
		}
		setPalmLeafImage(palm, palmPos, palmRot, scaleX, scaleY, aniRotate);
		return palm;

	}

	private static void setPalmLeafImage(Image palmImage, Vector2 palmPos,
			float palmRot, float scaleX, float scaleY, float aniRotate) {

		palmImage.setRotation(palmRot);
		// Offsets by the origin so that the origin, the point the leaf rotates about, lands
		// exactly on palmPos.
		palmImage.setPosition(palmPos.x - palmImage.getOriginX(), palmPos.y
				- palmImage.getOriginY());
		palmImage.setScale(scaleX, scaleY);
		// A positive aniRotate adds an endless 0.4s flutter out and back.
		if (aniRotate > 0) {
			SequenceAction seq = sequence();
			seq.addAction(Actions.rotateBy(aniRotate, 0.2f, Interpolation.fade));
			seq.addAction(Actions
					.rotateBy(-aniRotate, 0.2f, Interpolation.fade));
			palmImage.addAction(forever(seq));
		}
	}

	private float maxTime = 3f;

	private float minAngle;

	private float maxAngle;

	private final Vector2 centerPos;

	private Actor shadowActor;

	/**
	 * 深度(0の場合は影を表す)
	 */
	private float z;

	public PalmLeafActor(Image image, Vector2 centerPos, float z) {
		this.centerPos = centerPos;
		addActor(image);
		// Rotation pivot used by action; the second constructor passes the same palmPos that
		// placed the image's origin.
		setOrigin(centerPos.x, centerPos.y);
		this.z = z;
	}

	public PalmLeafActor(TextureAtlas sceneAtlas, int type, float z,
			Vector2 palmPos, float palmRot, float scaleX, float scaleY,
			float aniRotate, float maxTime) {
		this(getPalmLeafImage(sceneAtlas, type, palmPos, palmRot, scaleX,
				scaleY, aniRotate), palmPos, z);

		this.maxTime = maxTime;
	}

	public void setRotateAngle(float min, float max) {
		this.minAngle = min;
		this.maxAngle = max;
	}

	public void setShadowActor(Actor shadowActor) {
		this.shadowActor = shadowActor;

	}

	@Override
	public void action(float time, float rand) {
		Array<Action> actions = getActions();
		if (actions.size > 0) {
			actions.clear();
		}
		float buff = MathUtils.random(0.8f, 1.2f);
		// Maps time from 0..1 to 1..maxTime seconds, e.g. 0.5 with maxTime 3 gives 2.
		time = (1 + (maxTime - 1) * time);
		float aniTime = 0.30f * time * buff;
		float afterTime = (0.20f + 0.50f * rand) * time * buff;
		// The idle fills whatever the swing and return leave and is never negative: time 2, buff
		// 1, rand 0.5 gives 0.6 + 0.9 and a 0.5s rest.
		float interTime = Math.max(time - aniTime - afterTime, 0);
		float angle = minAngle + (maxAngle - minAngle) * rand;

		SequenceAction seq = sequence();
		seq.addAction(rotateTo(angle, aniTime));
		seq.addAction(rotateTo(0, afterTime, Interpolation.swing));
		seq.addAction(delay(interTime));

		addAction(seq);
		if (shadowActor != null) {
			shadowActor.getActions().clear();
			SequenceAction seq2 = sequence();
			// The shadow turns only halfway from minAngle toward angle, with the same timing.
			seq2.addAction(rotateTo((minAngle + angle) / 2f, aniTime));
			seq2.addAction(rotateTo(0, afterTime, Interpolation.swing));
			seq2.addAction(delay(interTime));
			shadowActor.addAction(seq2);
		}
	}

	/**
	 * 色設定
	 */
	public void setColor(boolean isDay, float colorDuration) {
		final Color col;
		if (z > 0) {
			float rank = (isDay ? 1.0f : 0.3f);
			// Lerps toward black by 1 - z*rank: z 0.8 blends in 20% black by day and 76% at night.
			col = COLOR_LEAF.cpy().lerp(Color.BLACK, (1 - z * rank));
		} else {
			col = COLOR_SHADOW;
		}
		for (Actor act : getChildren()) {
			act.addAction(Actions.color(col, colorDuration));
		}

	}
}
