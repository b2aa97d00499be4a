/*
 * Draws a scrollable settings screen with libGDX: a background, gyroscope and search on/off
 * toggles, and a button that opens SNSPostActivity. The public gesture handlers feed it: onScroll
 * sets touchMoveY, and each render eases chaseEaseY toward it, moves mScrollY inside
 * touchMinY..touchMaxY, and places the camera from mScrollY and mDefaultY. Taps are mapped into
 * logical units through uiPer and mScrollY, then checked against fixed rectangles that match the
 * actor positions set in loadTextures. create must run first because it builds mainStage. resume,
 * and render after a pause, rebuild the actors from mIsGyroOn and mIsSearchOn, which isGyroOn and
 * isSearchOn read back.
 */
package sharp.jp.android.miniresort;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import aurelienribon.accessors.SpriteAccessor;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SettingRender implements ApplicationListener {
	private static final int LOGICAL_WIDTH = 720;
	private static final int LOGICAL_HEIGHT = 1280;
	private static final String TEXTURE_PATH = "data/setting_texture.txt";
	private int viewWidth = LOGICAL_WIDTH;
	private int viewHeight = LOGICAL_HEIGHT;
	/**
	 * Logical units per screen pixel, set by sizeExecute; it scales tap coordinates and the
	 * viewport world size.
	 */
	private float uiPer = 1.0f;

	private OrthographicCamera mCamera;
	private float mScrollY = 0;// オフセット用
	private float mDefaultY = 0;
	public float touchMoveY = 0.0f; // スクロール差分
	/**
	 * Largest size onScroll allows for touchMoveY, in either direction.
	 */
	public float touchMoveLimitY = 400.0f;

	public float chaseEaseY = 0;
	/**
	 * sizeExecute recomputes this from the screen shape, so the lower scroll bound depends on
	 * resize having run.
	 */
	public float touchMinY = -200f;
	public float touchMaxY = 0;
	/**
	 * onScroll sets this back to 1 and render decays it each frame, so a glide slows and stops.
	 */
	public float brake = 1.0f;
	
	// トゥイーンマネージャー
	private TweenManager tweenManager;
	/**
	 * pause clears this, so the next render calls loadTextures before it draws.
	 */
	private boolean isLoad;
	// ステージ
	public Stage mainStage;
	private SpriteBatch batch;
	// テクスチャ
	private TextureAtlas settingTexture;
	private Image bg;
	private Image gyroscopeOnImage;
	private Image gyroscopeOffImage;
	private Image searchOnImage;
	private Image searchOffImage;
	private Image twitterButton;
	private Group gyroscopeSetting;
	private Group searchSetting;
	private Context mContext;
	private boolean mIsSearchOn;
	private boolean mIsGyroOn;
	
	private static final float ADJUST_Y = 50;
	private static final float ADJUST_Y2 = 20;

	public SettingRender(Context context, boolean isSearch, boolean isGyro) {
		mContext = context;
		SPUtil.getInstance(mContext);
		// These flags decide which image of each on/off pair loadTextures shows.
		mIsSearchOn = isSearch;
		mIsGyroOn = isGyro;
	}

	@Override
	public void create() {
		batch = new SpriteBatch(); // バッチクラス
		Gdx.graphics.setContinuousRendering(false);// 常にレンダリングするかどうか
		ResourceUtil.getInstance(new AssetManager()); // 描画リソースを渡す(アセットマネージャーを渡して非同期処理する)
		FitViewport viewport = new FitViewport(LOGICAL_WIDTH, LOGICAL_HEIGHT); // ビューポートクラス
		mainStage = new Stage(viewport); // ステージ生成

		Matrix4 matrix = mainStage.getViewport().getCamera().combined;
		batch.setProjectionMatrix(matrix); // ビューポートのマトリックスからビルド
		mCamera = (OrthographicCamera) mainStage.getViewport().getCamera(); // カメラにセット

		mCamera.setToOrtho(true);// 上と下のY座標を入れ替えし、左上の座標を(0,0)にする．

		tweenManager = new TweenManager(); // トゥイーンクラス
		Tween.registerAccessor(Sprite.class, new SpriteAccessor()); // スプライト系トゥイーン

		// Builds the actors now, so isLoad is already true on the first render.
		resume();
	}

	/**
	 * Each call replaces the actors on mainStage with a new set, resets mScrollY to 0 and replaces
	 * tweenManager, which drops any running tweens.
	 */
	private boolean loadTextures() {
		mScrollY = 0;
		mainStage.clear();
		settingTexture = ResourceUtil.getTextureAtlas(TEXTURE_PATH);
		settingTexture.getTextures(); // リストで配列を取得
		
		bg= new Image(settingTexture.findRegion("bg"));
		mainStage.addActor(bg);
		
		gyroscopeSetting = new Group();
		gyroscopeOnImage= new Image(settingTexture.findRegion("gyroscope_on"));
		// In each pair exactly one image is visible, picked by the current flag, so a reload shows
		// the saved state.
		gyroscopeOnImage.setVisible(mIsGyroOn);
		gyroscopeSetting.addActor(gyroscopeOnImage);
		gyroscopeOffImage = new Image(settingTexture.findRegion("gyroscope_off"));
		gyroscopeOffImage.setVisible(!mIsGyroOn);
		gyroscopeSetting.addActor(gyroscopeOffImage);
		// A y of 570 matches the top of the gyroscope tap area in onSingleTapUp (570 to 670), so
		// moving one means moving the other.
		gyroscopeSetting.setPosition(77, 570);
		mainStage.addActor(gyroscopeSetting);
		
		searchSetting = new Group();
		searchOnImage= new Image(settingTexture.findRegion("search_on"));
		searchOnImage.setVisible(mIsSearchOn);
		searchSetting.addActor(searchOnImage);
		searchOffImage = new Image(settingTexture.findRegion("search_off"));
		searchOffImage.setVisible(!mIsSearchOn);
		searchSetting.addActor(searchOffImage);
		// Like the gyroscope group, y 710 matches the search tap area (710 to 810).
		searchSetting.setPosition(70, 710);
		mainStage.addActor(searchSetting);
		
		
		twitterButton= new Image(settingTexture.findRegion("twitter_btn"));
		// The tap area for this button in onSingleTapUp spans y 930 to 1050.
		twitterButton.setPosition(80, 930);
		mainStage.addActor(twitterButton);
		
		Image twitterText = new Image(settingTexture.findRegion("twitter_txt"));
		twitterText.setPosition(70, 870);
		mainStage.addActor(twitterText);
		
		tweenManager = new TweenManager(); // トゥイーンクラス
		Tween.registerAccessor(Sprite.class, new SpriteAccessor()); // スプライト系トゥイーン
		return true;
	}

	private boolean textureCheck() {
		// True while no atlas has been loaded.
		return (settingTexture == null);
	}

	// 画面解像度に合わせた処理(リサイズメソッドから呼ばれる)
	public void sizeExecute() {
		// Skipping zero sizes avoids dividing by zero.
		if (viewWidth > 0 && viewHeight > 0) {
			// 論理サイズより横長の場合は幅を基準にする
			if (viewWidth / (float) LOGICAL_WIDTH > viewHeight
				/ (float) LOGICAL_HEIGHT) {
				// For a 1440x1920 screen, 2.0 > 1.5, so uiPer = 720/1440 = 0.5 and touchMinY = 960
				// - 1280 = -320, a scroll range of 320 units.
				uiPer = (LOGICAL_WIDTH) / (float) viewWidth;
			} else {
				// A screen as tall as 720:1280 or taller lands here, and then touchMinY works out
				// to 0, so there is no scrolling.
				uiPer = (LOGICAL_HEIGHT) / (float) viewHeight;
			}
			touchMinY = ((viewHeight* uiPer) - LOGICAL_HEIGHT);
		}
	}

	public float getUiPer() {
		return uiPer;
	}
	public final float setChaseEase() {
		// Moves chaseEaseY halfway toward touchMoveY and returns it; from 0 with touchMoveY 400 it
		// gives 200, 300, 350, and so on.
		return chaseEaseY += (touchMoveY - chaseEaseY) / 2;
	}
	public final void touchMoveReset() {
		// Clearing both values makes the next scrollStep 0, which stops the glide.
		chaseEaseY = 0;
		touchMoveY = 0;
	}

	/**
	 * タッチをアニメーションさせるメソッド
	 * 
	 * @param sprite
	 * @param touchInterval 開始時の値
	 * @param touchColor 終了時の値
	 */
	private void btnTouchAnim(Sprite sprite, float touchInterval,
			float touchColor) {
		try {
			// Sets the alpha to touchInterval at once, then tweens it to touchColor over 0.5 tween
			// time with Quart.OUT. The tween only moves when render updates tweenManager, and
			// loadTextures replaces the manager, which drops it.
			Timeline.createSequence().beginSequence()
					.push(Tween.set(sprite, SpriteAccessor.ALPHA).target(touchInterval))
					.push(Tween.to(sprite, SpriteAccessor.ALPHA, 0.5f).target(touchColor)
							.ease(Quart.OUT)).end()
					.start(tweenManager);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		ResourceUtil.disposeAssetManager(); // リソース開放
		ResourceUtil.resetAllTexture();
		batch.dispose();
		mainStage.dispose();
	}

	@Override
	public void pause() {
		// Only the flag is cleared; render or resume reloads the actors.
		isLoad = false;

	}

	@Override
	public void render() {
		{
			// スクロールのカウントを進めていく処理
			float scrollStep = -(setChaseEase() / 30) * (brake *= 0.98f);

			// brake shrinks 2% per frame (0.98^60 ≈ 0.30
			// after 60 frames) until onScroll resets it. Hitting either bound while still moving
			// outward clamps mScrollY and stops the glide.
			if (mScrollY <= touchMinY && scrollStep > 0.001f) {
				mScrollY = touchMinY;
				touchMoveReset();
			} else if (mScrollY >= touchMaxY && scrollStep < -0.001f) {
				mScrollY = touchMaxY;
				touchMoveReset();
			} else {
				// With chaseEaseY 200 and brake 0.98, scrollStep is about -6.53, so mScrollY rises
				// by 6.53 this frame.
				mScrollY -= scrollStep;
			}
		}
		// Rendering is not continuous (set in create), so each frame requests the next one to keep
		// the glide and the tweens going.
		Gdx.graphics.requestRendering(); // 常に更新
		tweenManager.update(AssetsParam.FRAME_RATE); // 固定ステップでトゥイーンマネージャーの更新

		Gdx.gl.glClearColor(20 * AssetsParam.GL255, 37 * AssetsParam.GL255, 62 * AssetsParam.GL255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D,GL20.GL_TEXTURE_WRAP_S,GL20.GL_REPEAT);

		// With mScrollY at -320, the camera sits 320 units above mDefaultY in y.
		mCamera.position.y = -mScrollY + mDefaultY;

		mCamera.update();
		if (!isLoad) {
			// Reloading here, before act and draw, means the stage is never drawn without its
			// actors.
			isLoad = loadTextures();
		}

		mainStage.act(Gdx.graphics.getDeltaTime()); // ステージのアクトを実行
		mainStage.draw(); // ステージを描画
	}

	@Override
	public void resize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		sizeExecute();
		// For 1440x1920 with uiPer 0.5, the world becomes 720x960 units.
		mainStage.getViewport().setWorldSize(viewWidth * getUiPer(),
				viewHeight * getUiPer());
		mainStage.getViewport().update(viewWidth, viewHeight, true); // ビューポートのアップデート

		// Half the world height (480 in that example) is the camera centre when mScrollY is 0.
		mDefaultY = mainStage.getViewport().getWorldHeight() / 2;
		 DebugLog.instance.outputLog("value",
		 "mDefaultY_(float)LOGICAL_HEIGHT *getUiPer()_viewHeight*getUiPer()_"
		 + mDefaultY + "_" + LOGICAL_HEIGHT * getUiPer()+"_"+viewHeight* getUiPer());
	}

	@Override
	public void resume() {
		isLoad = loadTextures();
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A new drag restores full speed to the glide.
		brake = 1;

		// distanceY is scaled by 30, flipped in sign and capped: 5 gives -150, and 20 gives 600,
		// which is capped to -400.
		if (distanceY * 30 > touchMoveLimitY) { // 制限ライン超えてたら上げない
			touchMoveY = -touchMoveLimitY;

		} else if (distanceY * 30 < -touchMoveLimitY) {
			touchMoveY = touchMoveLimitY;
		} else {
			touchMoveY = -distanceY * 30;
		}

		return true;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		// Example: a tap at y 800 px with uiPer 0.5 and mScrollY -320 gives touchY 720, inside the
		// search area.
		int touchX = (int) (event.getX() * uiPer);
		int touchY = (int) (event.getY() * uiPer - mScrollY);
		// A tap also stops any glide still running.
		touchMoveReset();
		
		// Integer x from 461 to 639 counts; the two toggle areas don't overlap in y, so one tap
		// changes at most one toggle.
		if(touchX > 460 && touchX < 460+180 && touchY > 570 && touchY < 670){
			if(mIsGyroOn){
				gyroscopeOffImage.setVisible(true );
				gyroscopeOnImage.setVisible(false);
				mIsGyroOn = false;
			}else{
				gyroscopeOnImage.setVisible(true );
				gyroscopeOffImage.setVisible(false);
				mIsGyroOn = true;
			}
		}
		if(touchX > 460 && touchX < 460+180 && touchY > 710 && touchY < 810){
			if(mIsSearchOn){
				searchOffImage.setVisible(true);
				searchOnImage.setVisible(false);
				mIsSearchOn = false;
			}else{
				searchOnImage.setVisible(true );
				searchOffImage.setVisible(false);
				mIsSearchOn = true;
			}
		}
		if(touchX > 120 && touchX < 600 && touchY > 930 && touchY < 1050){
			Intent intent = new Intent(mContext, SNSPostActivity.class);
			// NEW_TASK lets startActivity work even if mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			System.out.println("tweetBtn!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			DebugLog.instance.outputLog("value", "tweetTouch!");
		}
		
		return true;
	}

	public boolean onDown(MotionEvent event) {
		// Touching down stops the current glide at once.
		touchMoveReset();
		return true;
	}

	public final boolean isTouch(Sprite sprite, int tx, int ty) {
		// Strict comparisons leave the sprite's edges out of the hit area.
		return tx > sprite.getX() && tx < sprite.getX() + sprite.getWidth()
				&& ty > sprite.getY() && ty < sprite.getY() + sprite.getHeight();
	}
	public boolean isGyroOn(){
		return mIsGyroOn;
	}
	public boolean isSearchOn(){
		return mIsSearchOn;
	}
}
