/*
 * Builds fish images from the atlas and swims a fish group around a 3D position, which is
 * projected to stage coordinates. Each action call picks a new target from the previous one, flips
 * the fish to face its heading and tweens there. An optional shadow actor gets a matching move
 * along a ground line. setShadowActor should follow construction so the shadow starts under the
 * fish.
 */
package sharp.jp.android.miniresort.actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/**
 * 魚種類Actor
 * 
 */
public class FishActor extends AbstractActor {
	
	/**
	 * Types 1-3 pick their own region and size; any other value gives the smallest fish, mirrored
	 * by a negative X scale. Shadow versions use the white region, squashed and tinted translucent
	 * green. A positive aniY adds an endless bob whose fall is up to 0.05s slower than its rise.
	 */
	public static Image getFishImage(TextureAtlas sceneAtlas,
			int fishType, boolean isShadow, float aniY) {
		String name;
		switch (fishType) {
		case 1:
			name = "fish01";
			break;
		case 2:
			name = "fish02";
			break;
		case 3:
			name = "fish03";
			break;
		default:
			name = "fish04";
			break;
		}
		if (isShadow) {
			name += "_white";
		}
		Image image = new Image(sceneAtlas.findRegion(name));
		float w, h;
		switch (fishType) {
		case 1:
			w = 33.0f;
			h = 17f;
			image.setSize(w, h);
			break;
		case 2:
			w = 24.0f;
			h = 15.0f;
			image.setSize(w, h);
			break;
		case 3:
			w = 23.0f;
			h = 13.0f;
			image.setSize(w, h);
			break;
		default:
			w = 14.0f;
			h = 8.0f;
			image.setSize(w, h);
			image.setScaleX(-1f);
			break;
		}
		image.setOrigin(w / 2, h / 2);
		if (isShadow) {
			image.setScaleY(0.6f);
			image.setColor(new Color(0.2f, 0.4f, 0.2f, 0.2f));
		}
		if (aniY > 0) {
			SequenceAction seq = sequence();
			float rand = getRand() * 0.05f;
			seq.addAction(Actions.moveBy(0, aniY, 0.5f, Interpolation.fade));
			seq.addAction(Actions.moveBy(0, -aniY, 0.5f + rand, Interpolation.fade));
			image.addAction(forever(seq));
		}
		return image;
	}

	private float maxMove =200f;
	private float slowDistance=50f;

	private final float z;

	private Vector3 moveToPos;
	private Vector3 moveFromPos;

	private Actor shadowActor;

	private boolean isLeft;

	public FishActor(Image image, float z, Vector2 initPos) {

		this.z = z;
		this.moveFromPos = new Vector3(initPos.x, initPos.y, z);
		this.moveToPos = new Vector3(initPos.x, initPos.y, z);
		addActor(image);
		setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
		Vector2 pos = toViewPos(moveFromPos);
		setPosition(pos.x, pos.y);
		this.isLeft = true;

	}

	/**
	 * 最大移動量を設定
	 */
	public void setMaxMove(float maxMove) {
		this.maxMove=maxMove;
		// Keeps the easing threshold tied to the range: maxMove 200 gives 10 + 50 = 60.
		this.slowDistance=10f+maxMove/4f;
	}

	public void action(float time, float rand) {

		Array<Action> actions = getActions();
		if (actions.size > 0) {
			actions.clear();
		}
		float lr = isLeft ? 1 : -1;
		// Room is the distance to the edge of the 0-400 range on the facing side, capped at
		// maxMove; anything under 50 counts as none.
		float room = Math.min(isLeft ? moveToPos.x : (400 - moveToPos.x),
				maxMove);
		room = room > 50 ? room : 0;
		// 十分な余地があれば向きの逆へ、なければ向きの方へ一定量動かす
		float ax = room > 0 ? room * (rand - 0.3f) * -lr : lr * 30;
		float ry = getRand() * 2 - 1;
		// Vertical change is at most half the horizontal one and kept inside 0-100: ax 80, y 20,
		// ry -0.5 gives min(20, 40) * -0.5 = -10.
		float ay = ry < 0 ? Math.min(moveToPos.y,
				Math.abs(ax) * 0.5f) * ry : Math.min(
				100 - moveToPos.y, Math.abs(ax) * 0.5f) * ry;
		// The previous target becomes the start, so each move chains on from where the last one
		// was headed.
		moveFromPos = moveToPos;
		moveToPos = new Vector3(this.moveFromPos.x + ax, this.moveFromPos.y + ay, z);
		isLeft = moveToPos.x < moveFromPos.x;
		Interpolation ip = Interpolation.circleOut;
		if (Math.abs(ax) < slowDistance) {
			ip = Interpolation.fade;
		}

		Vector2 pos = toViewPos(this.moveToPos);
		addAction(scaleTo(isLeft ? 1.0f : -1.0f, 1.0f));
		addAction(moveTo(pos.x, pos.y, time, ip));
		if (shadowActor != null) {
			shadowActor.getActions().clear();
			Vector2 shadowPos = toViewPosShadow(this.moveToPos);
			shadowActor.addAction(scaleTo(isLeft ? 1.0f : -1.0f, 1.0f));
			shadowActor.addAction(moveTo(shadowPos.x, shadowPos.y, time, ip));
		}

	}

	public void setShadowActor(Actor shadowActor) {
		this.shadowActor = shadowActor;
		Vector2 pos = toViewPosShadow(moveFromPos);
		this.shadowActor.setPosition(pos.x, pos.y);

	}

	/**
	 * Actorの位置に変換
	 */
	private Vector2 toViewPos(Vector3 vec) {

		// Depth shrinks the spread of y and raises the base: z 30, y 50 gives 185 + 50*0.6*0.9 +
		// 12 = 224.
		float scale = (300 - vec.z) / 300;
		return new Vector2(vec.x + 270, 185 + vec.y * 0.6f * scale + vec.z
				* 0.4f);

	}

	/**
	 * 影ActorをAnchorの位置に変換
	 */
	private Vector2 toViewPosShadow(Vector3 vec) {
		return new Vector2(vec.x + 270, 180f + vec.z * 0.4f);
	}

}
