/*
 * Runs a libGDX scene of layered images and animated actors that switches between day and night
 * art by the local hour, tilts toward a rotation target set from outside, and pans with a
 * horizontal scroll offset. create() queues a texture atlas for asynchronous loading, and render()
 * polls the AssetManager until it is done; doneLoading() then builds the Stage and an AssetObject,
 * whose init() adds every actor once. After that, each frame restarts any animation that has gone
 * idle. render() also advances a damped spring from rotationDegree toward rotationDegreeTo and
 * eases the camera's x offset. resize() derives the zoom uiPer and the scroll range from
 * hardwareSize, so setHardwareSize must be called before the first resize. The outer field jikan
 * holds the current day/night state and is shared with AssetObject.
 */
package sharp.jp.android.miniresort;

import android.graphics.Point;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Calendar;

import sharp.jp.android.miniresort.actor.CloudActor;
import sharp.jp.android.miniresort.actor.FishActor;
import sharp.jp.android.miniresort.actor.PalmLeafActor;

public class MyWallpaper implements ApplicationListener {
	public boolean isAndroidWallpaper = false;
	
    /**
     * Zoomed by uiPer and moved each frame to camPos plus the eased scroll offset mEaseX.
     */
    private OrthographicCamera camera;
    private Viewport viewport;
	private Vector2 camPos;
    private float cameraAngle = 0;
	
    /**
     * Size of the world space in which every actor is laid out; 512 is the horizontal centre used
     * throughout.
     */
    private final int viewWidth = 1024;
    private final int viewHeight = 1024;

    /**
     * Defaults only, overwritten by each resize() before sizeExecute() reads them.
     */
    private float screenWidth = 640;
    private float screenHeight = 960;
    /**
     * Camera zoom in world units per pixel, from sizeExecute(): 1024 divided by the hardware width
     * in landscape or by the hardware height in portrait, e.g. 1024 / 1920 ≈ 0.533.
     */
    private float uiPer = 1f;
    /**
     * Last seen orientation, compared in setViewSize() so onChangeScreenOrientation() runs only
     * when it flips.
     */
    private boolean isPort = true;

	/**
	 * Current tilt of innerGroup in degrees, advanced by the spring in render().
	 */
	private float rotationDegree = 0;
	/**
	 * Spring target, set by setRotationDegree() after wrapping around ±180.
	 */
	private float rotationDegreeTo = 0;
	/**
	 * Angular velocity in degrees per second, clamped to ±100 in render().
	 */
	private float rotationOmega = 0;
    
    private int loadingCount = 0;

	public AssetManager assets;
	private TextureAtlas atlas;
    Stage stage;
	AssetObject assetObj;
	/**
	 * True from create() until doneLoading(); while it is set, render() only drives loading and
	 * draws nothing.
	 */
	boolean nowLoading;
	/**
	 * Read by sizeExecute() and setViewSize(), so it must be set before the first resize.
	 */
	private Point hardwareSize;
	
/**
 * Input processor whose handlers all return false, so it consumes no event and each one passes on.
 */
public class MyInputListener implements InputProcessor
{
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}
	
}
	
	@Override
	public void create() {
		DebugLog.instance.outputLog("value", "create");
		
		camPos = new Vector2();
        camera = new OrthographicCamera();
        viewport = new FillViewport(viewWidth, viewHeight, camera);
        
    	Gdx.input.setInputProcessor(new MyInputListener());
    	
    	InputMultiplexer multi = new InputMultiplexer();
		MyInputListener inputListener = new MyInputListener();
    	multi.addProcessor(inputListener);
    	// This multiplexer replaces the processor set a few lines above as the active one.
    	Gdx.input.setInputProcessor(multi);

    	
		assets = new AssetManager();
		// Asynchronous: the atlas becomes available only after assets.update() in render() reports
		// completion.
		assets.load(Constants.TEXTURE_ATLAS_OBJECTS, TextureAtlas.class);
		nowLoading = true;
        
	}

	@Override
	public void render() {
		// update() returns true once all queued assets are loaded; the nowLoading check stops it
		// being called again after doneLoading().
		if((nowLoading) && (assets.update())){
        	doneLoading();
        }
		
		// Drawing waits until loading is done and the actors exist; after dispose() clears
		// AssetObject, its flag is false and this block is skipped until resume() runs init again.
		if (!nowLoading && assetObj != null && assetObj.isInitialized())
		{
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);

			// Zoom and position are reapplied every frame, so the scroll easing from
			// calcWallpaperScroll() shows up immediately.
			camera.zoom = uiPer;
			calcWallpaperScroll();
			camera.position.set(camPos.x + mEaseX, camPos.y, 0f);
			camera.update();
			
			stage.setViewport(viewport);
			
			// 昼夜が変わったか確認
			if (jikan != assetObj.getTimezone())
			{
				for (Texture t : atlas.getTextures()) {
				    t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				}
				assetObj.reset(atlas);
			}
			
			final float dt = Gdx.graphics.getDeltaTime();
			{
				// Spring step: acceleration is 100·sin(diff) minus the current omega, i.e. a pull
				// toward the target plus damping. Example: diff 30°, omega 0, dt 0.016 → domega
				// 50, omega 0.8, degree +0.0128. Omega is updated before the angle, and the clamp
				// bounds it to ±100°/s.
				if (isGyroOn)
				{
					final float ro = rotationOmega;
					final float degDiff = rotationDegreeTo - rotationDegree;
					final float k = 100f;
					final float domega = (float) Math.sin((degDiff * Math.PI / 180f)) * k - ro;
					rotationOmega += domega * dt;
					rotationOmega = Math.min(Math.max(rotationOmega, -100f), 100f);
					rotationDegree += rotationOmega * dt;
				}
				else {
					// コントローラーOFFの時はに垂直に持ち直す
					rotationDegree = 0;
					rotationOmega = 0;
				}
			}
			{
					
				// Runs before stage.act(), so actions added here already advance by this frame's
				// dt.
				assetObj.renderAssets();
				stage.act(dt);
				stage.draw();
			}
		}
	}

	@Override
    public void pause() {
		DebugLog.instance.outputLog("value", "pause");		
    }

	@Override
    public void resume() {
		DebugLog.instance.outputLog("value", "resume");		
		if (assetObj != null && !assetObj.isInitialized())
		{
			assetObj.init(stage, atlas);
		}
	}

	@Override
    public void resize(int width, int height) {
		DebugLog.instance.outputLog("value", "resize");		
		setViewSize(width, height);
	}

	@Override
	public void dispose() {
		DebugLog.instance.outputLog("value", "dispose");		
		// Guarded so clear() is never called on an AssetObject whose actors were not built.
		if (assetObj != null && assetObj.isInitialized())
			assetObj.clear();
	}

	/**
	 * Order matters: the atlas and filtering come first, then the stage with the shared viewport,
	 * then the actors. nowLoading is cleared last so render()'s guard passes only when everything
	 * exists.
	 */
	private void doneLoading() {
        atlas = assets.get(Constants.TEXTURE_ATLAS_OBJECTS, TextureAtlas.class);
        for (Texture t : atlas.getTextures()) {
            t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
		stage = new Stage();
		stage.setViewport(viewport);
		
		assetObj = new AssetObject();
		assetObj.init(stage, atlas);
		
		nowLoading = false;
	}

	/**
	 * Returns early on zero or negative sizes, keeping the previous uiPer. In portrait,
	 * offsetWidth is the part of the 1024-wide world the screen can't show. Example: hardware and
	 * screen 1080x1920 → uiPer 0.5333, visible 576, offsetWidth 448. In landscape there is no
	 * scroll range.
	 */
	public void sizeExecute() {
		if (screenWidth <= 0 || screenHeight <= 0)
			return;
		
		if (screenWidth > screenHeight) {

			uiPer = (float) viewWidth / hardwareSize.x;
			offsetWidth = 0;
			offWidthForEase = 0;
			
			DebugLog.instance.outputLog("info", "uiPer --横=" + uiPer);
		}
		else {
			uiPer = (float) viewWidth / hardwareSize.y;
			offsetWidth = viewWidth - screenWidth * uiPer;
			offWidthForEase = viewWidth - screenWidth * uiPer;
			DebugLog.instance.outputLog("info", "uiPer --縦-=" + uiPer);
		}
		
		DebugLog.instance.outputLog("info", "degree=" + rotationDegree + ", degreeTo=" + rotationDegreeTo + ", omega=" + rotationOmega);
	}
	
	/**
	 * Only with the gyro on: a tilt between 5° and 60° that is still moving in the same direction
	 * (|omega| > 1) is shifted by 60° toward zero, e.g. 40° becomes -20°; the mirrored case
	 * handles negative tilts.
	 */
	private void onChangeScreenOrientation()
	{
		if (isGyroOn)
		{
			if (rotationDegree > 5 && rotationDegree < 60 && rotationOmega > 1)
			{
				rotationDegree -= 60;
			}
			else if (rotationDegree < -5 && rotationDegree > -60 && rotationOmega < -1)
			{
				rotationDegree += 60;
			}
		}
	}

	/**
	 * Stores the reference as given; its x and y are read on every later resize.
	 */
	public void setHardwareSize(Point value) {
		hardwareSize = value;
	}
//	++++++++++++ スクロール対応 ++++++++++++
	public float offWidthForEase;
	/**
	 * Used as the divisor in calcWallpaperScroll(), so it must not be zero; with 10, each frame
	 * closes a tenth of the remaining gap.
	 */
	public int allEaseSp = 10; //背景イージングをかける度合 > 数値が大きいほど遅くなる
	public float mLastX = 0;
	public float mGoalX = 0;
	public float mEaseX = 0; //イージングをかけた値
	private float preOffsetWidth = 0;
	private float baseX = 0;
	/**
	 * Multiplied by offsetWidth, so 0 keeps the left edge and 1 pans across the whole scroll
	 * range.
	 */
	public float wallpaperXoffset = 0; //ランチャーより
	private float offsetWidth = 0;
	public boolean wallpaperIsPreview = false;
	/**
	 * Used instead of wallpaperXoffset in preview; 0.5 pans to the middle of the range.
	 */
	public float wallpaperPreviewX = 0.5f;
	/**
	 * Set by setViewSize(); it makes the next calcWallpaperScroll() jump to the goal instead of
	 * easing.
	 */
	public boolean isRestart = true;
	
	/**
	 * Maps the scroll fraction to a world offset, baseX = offsetWidth × fraction, then eases
	 * toward it. Example: goal 448 from 0 with allEaseSp 10 gives 44.8, 85.1, 121.4… When the
	 * scroll range changed since the last frame, or after a restart, it jumps directly so a resize
	 * doesn't produce a long slide.
	 */
	public void calcWallpaperScroll(){
		if (wallpaperIsPreview) {
			baseX = offsetWidth * wallpaperPreviewX;
		} else {
			baseX = offsetWidth * wallpaperXoffset;
		}
		
		mGoalX = baseX; 
		if(preOffsetWidth==offsetWidth && !isRestart){
			mEaseX += (mGoalX - mLastX) / allEaseSp;
			mLastX = mEaseX;
		} else {//画面が切り替わった時に一度直接mEaseXに値を受け取る
			mEaseX = mGoalX;
			mLastX = mGoalX;
			isRestart = false;
		}
		// Recorded after the comparison above, so a change is seen on exactly one frame.
		preOffsetWidth = offsetWidth;
		
	}

	/**
	 * Order matters: setToOrtho resets the camera to the current graphics size, then sizeExecute()
	 * supplies the uiPer used below. realWidth and realHeight are only logged.
	 */
	private void setViewSize(final int width, final int height) {
		screenWidth = width;
		screenHeight = height;
		DebugLog.instance.outputLog("info", "screenWidth=" + screenWidth);
		DebugLog.instance.outputLog("info", "screenHeight=" + screenHeight);
		camera.setToOrtho(false);
		sizeExecute();
		
		final float realWidth = screenWidth * uiPer; 
		final float realHeight = screenHeight * uiPer;
		
		DebugLog.instance.outputLog("info", "realWidth=" + realWidth);
		DebugLog.instance.outputLog("info", "realHeight=" + realHeight);
		
		if (isPort != (screenWidth < screenHeight))
		{
			isPort = screenWidth < screenHeight;
			onChangeScreenOrientation();
		}
		
		camPos.x = 512;
		// Float division; a screen as tall as the hardware gives 1024 − 512 = 512, and a 1080-tall
		// landscape screen on 1080x1920 hardware gives 1024 − 288 = 736.
		camPos.y = viewHeight - screenHeight / hardwareSize.y * 512;
		 
		DebugLog.instance.outputLog("info",  "camPos=(" + camPos.x + ", " +  camPos.y + ")");
		camera.zoom = uiPer;
		camera.position.set(camPos.x, camPos.y, 0f);
		// Forces the scroll easing to snap on the next frame, since offsetWidth may have changed.
		isRestart = true;
	}

	/**
	 * Converts y-down screen coordinates into world coordinates with the current camera. It
	 * returns false before loading has finished, and otherwise whatever AssetObject.onTap decides.
	 */
	public boolean onTapped(int x, int y)
	{
		if (assetObj == null)
			return false;

		Vector3 touchPos = new Vector3();
		touchPos.set(x, y, 0);
		camera.unproject(touchPos);
		
		DebugLog.instance.outputLog("info", "onTapped @ (" + x + ", " + y + ") => (" + touchPos.x + ", " + touchPos.y + ")");
		
		return assetObj.onTap(touchPos);
	}

	/**
	 * The mean of two uniform draws in [0,1]: a triangular spread that peaks at 0.5.
	 */
	private float getRand(){
		return (MathUtils.random(1f) + MathUtils.random(1f)) * 0.5f;
	}
	
	/**
	 * Averages a new uniform draw with the previous value, so successive results drift instead of
	 * jumping; e.g. previous 0.8 and draw 0.2 give 0.5.
	 */
	private float getRand(float preVal){
		return (MathUtils.random(1f) + preVal) * 0.5f;
	}

	/** 昼夜 */
	private enum EnumTimezone {
		DAY,
		NIGHT
	}
	
	/** 昼夜切り替え */
	EnumTimezone jikan;

	private boolean isDay() {
		return jikan == EnumTimezone.DAY;
	}
	
	private boolean isNight() {
		return jikan == EnumTimezone.NIGHT;
	}

	/**
	 * Owns every actor in the scene: init() builds them and adds them to the stage, renderAssets()
	 * restarts idle animations each frame, reset() crossfades between day and night, and clear()
	 * tears them down. reset() and renderAssets() both assume init() has run.
	 */
	public class AssetObject {
		/**
		 * White with zero alpha, used as a start or end colour so colour actions change only
		 * opacity.
		 */
		final Color COLOR_TRANSPARENT = new Color(1f, 1f, 1f, 0f);
		
		private Image searchWindow;//昼夜切り替えなし
		private Image moon;
		private Image parasol;
		private Image starfish;
		private Image bird;//昼のみ
		private Image shootingStar;
		private Image waveCircle;
		/**
		 * In these paired arrays index 0 always holds the day image and index 1 the night image;
		 * transitionTimezoneImage() relies on that order.
		 */
		private Image[] bgImage = new Image[2];//背景系統
		private Image[] inglobeImage = new Image[2];
		private Image[] glassImage = new Image[2];
		private Image[] palmtreeImage = new Image[2];
		private Image[] rockImage = new Image[2];
		private Image[] waveImage = new Image[2];
		private Image[] ukiwaImage = new Image[2];

		/**
		 * Filled in the same loop as fishShadows, one shadow per fish.
		 */
		private final Array<FishActor> fishes = new Array<FishActor>();
		private final Array<Actor> fishShadows = new Array<Actor>();
		private final Array<PalmLeafActor> palmLeafsR = new Array<PalmLeafActor>();
		private final Array<PalmLeafActor> palmLeafs = new Array<PalmLeafActor>();
		private final Array<Actor> palmShadows = new Array<Actor>();
        private final Array<Image> seaKirakiras = new Array<Image>();//海のキラキラは最大9でsize12
		
		private boolean isInitialized = false;
		private Group bg = new Group();//背景系統
		private Group inglobe = new Group();
		private Group glass = new Group();
		private Group palmtree = new Group();
		private Group rock = new Group();
		private Group wave = new Group();
		private Group ukiwa = new Group();
		private Group yotto = new Group();
		private Group campFire = new Group();
		/**
		 * Holds everything that tilts; it rotates about its origin (512, 487) to rotationDegree in
		 * renderAssets(), while bg, glass and searchWindow stay upright.
		 */
		private Group innerGroup = new Group();
		/**
		 * Drawn again with getRand(previous) each time the right-hand leaves restart, and shared
		 * with the left-hand leaves.
		 */
		private float leafMoveSize;//どれくらい動かせるか
		private CloudActor cloud1 = new CloudActor(200, 500f, 580f, 60f);
		private CloudActor cloud2 = new CloudActor(150, 650f, 560f, 90f);
		
		private String getAssetName(String name) {
			return getAssetName(name, jikan);
		}
		
		/**
		 * Appends "_day" for DAY and "_night" otherwise, e.g. "bg" at night becomes "bg_night".
		 */
		private String getAssetName(String name, EnumTimezone jikan) {
			return jikan == EnumTimezone.DAY ? name + "_day" : name + "_night";
		}

		public void init(final Stage stage, final TextureAtlas atlas) {
			
			// Set first so the isDay()/isNight() visibility choices below match the current hour.
			jikan = getTimezone();

			searchWindow = new Image(atlas.findRegion("search_bar"));
			searchWindow.setSize(537, 110);
			// Centres the bar horizontally: (1024 − 537) × 0.5 = 243.5.
			searchWindowxOffset = (viewWidth - searchWindow.getWidth()) * 0.5f;
			DebugLog.instance.outputLog("info", "search window xOffset = " + searchWindowxOffset);

			searchWindow.setPosition(searchWindowxOffset, 790);
			
			// Both variants are created and stacked; only the one for the current period starts
			// visible, so reset() can crossfade between them.
			bgImage[0] = new Image(atlas.findRegion(getAssetName("bg", EnumTimezone.DAY)));
			bgImage[0].setVisible(isDay());
			bgImage[1] = new Image(atlas.findRegion(getAssetName("bg", EnumTimezone.NIGHT)));
			bgImage[1].setVisible(isNight());
			for(Image img : bgImage){
				img.setSize(viewWidth, viewHeight);
				img.setPosition(0, 0);
				bg.addActor(img);			
			}
			
			glassImage[0] = new Image(atlas.findRegion(getAssetName("glass", EnumTimezone.DAY)));
			glassImage[0].setVisible(isDay());
			glassImage[1] = new Image(atlas.findRegion(getAssetName("glass", EnumTimezone.NIGHT)));
			glassImage[1].setVisible(isNight());
			for(Image img : glassImage){
				img.setSize(752, 841);
				img.setPosition(136, 107);
				glass.addActor(img);			
			}
			
			inglobeImage[0] = new Image(atlas.findRegion(getAssetName("inglobe", EnumTimezone.DAY)));
			inglobeImage[0].setVisible(isDay());
			inglobeImage[1] = new Image(atlas.findRegion(getAssetName("inglobe", EnumTimezone.NIGHT)));
			inglobeImage[1].setVisible(isNight());
			for(Image img : inglobeImage){
				img.setSize(722, 720);
				img.setPosition(151, 127);
				inglobe.addActor(img);			
			}
		
			palmtreeImage[0] = new Image(atlas.findRegion(getAssetName("palmtree", EnumTimezone.DAY)));
			palmtreeImage[0].setVisible(isDay());
			palmtreeImage[1] = new Image(atlas.findRegion(getAssetName("palmtree", EnumTimezone.NIGHT)));
			palmtreeImage[1].setVisible(isNight());
			for(Image img : palmtreeImage){
				img.setSize(179, 253);
				img.setPosition(235, 380);
				palmtree.addActor(img);			
			}			

			rockImage[0] = new Image(atlas.findRegion(getAssetName("rock", EnumTimezone.DAY)));
			rockImage[0].setVisible(isDay());
			rockImage[1] = new Image(atlas.findRegion(getAssetName("rock", EnumTimezone.NIGHT)));
			rockImage[1].setVisible(isNight());
			for(Image img : rockImage){
				img.setSize(469, 238);
				img.setPosition(295, 415);
				rock.addActor(img);			
			}
			
			parasol = new Image(atlas.findRegion("parasol_day"));
			parasol.setSize(117, 107);		
			parasol.setPosition(600, 380);
			parasol.setVisible(isDay());
			
			final Image yottoImage = new Image(atlas.findRegion("yotto_day"));
			yottoImage.setSize(18, 30);
			yottoImage.setOrigin(8, 10);
			// Rocks forever: rotate to 10° over 2 s, then back to 0° over 1 s.
			yottoImage.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(10f, 2f, Interpolation.fade), Actions.rotateTo(0f, 1f, Interpolation.fade))));
			yotto.addActor(yottoImage);
			yotto.setVisible(isDay());
			
			Image fire = new Image(atlas.findRegion("fire_night"));
			final Image fireWood = new Image(atlas.findRegion("firewood_night"));
			final Image fireEffectImage = new Image(atlas.findRegion("fire_effect"));
			fireEffectImage.setSize(200, 200);
			final Group fireEffect = new Group();
			fireEffect.addActor(fireEffectImage);
			fireEffect.setScale(0.65f, 0.45f);
			fireEffect.setPosition(560, 375);
			fireEffect.setColor(new Color(1, 0.9f, 0.7f, 0.5f));
			fireEffect.addAction(Actions.forever(Actions.sequence(Actions.alpha(0, 0.3f),
					Actions.alpha(0.2f, 0.1f),
					Actions.alpha(0.15f, 0.1f),
					Actions.alpha(0.3f, 0.1f))));
			fire.setSize(132, 134);
			fire.setOrigin(132 * 0.5f, 100 * 0.5f);
			fire.setPosition(560, 360);
			// One flicker cycle lasts 0.1 + 0.5 + 0.1 = 0.7 s; the middle step runs five 0.1 s
			// scale changes alongside a 0.5 s alpha change.
			final SequenceAction seq = Actions.sequence();
			seq.addAction(Actions.parallel(Actions.scaleTo(0.95f, 0.95f, 0.1f, Interpolation.fade),Actions.alpha(0.85f, 0.1f, Interpolation.swing)));
			seq.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.fade), Actions.scaleTo(0.95f, 0.95f, 0.1f, Interpolation.fade),Actions.scaleTo(0.98f, 0.98f, 0.1f, Interpolation.fade), Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.fade),Actions.scaleTo(0.98f, 0.95f, 0.1f, Interpolation.fade)), Actions.alpha(0.95f, 0.5f, Interpolation.swing)));
			seq.addAction(Actions.parallel(Actions.scaleTo(0.95f, 0.9f, 0.1f, Interpolation.fade), Actions.alpha(0.85f, 0.1f, Interpolation.swing)));
			fire.addAction(Actions.forever(seq));
			
			fireWood.setSize(38, 14);
			fireWood.setPosition(605, 400);
			campFire.addActor(fireEffect);
			campFire.addActor(fireWood);
			campFire.addActor(fire);
			campFire.setVisible(isNight());
			
			moon = new Image(atlas.findRegion("moon_night"));
			moon.setSize(250, 249);
			moon.setPosition(250, 550);
			moon.setVisible(isNight());
			
			shootingStar = new Image(atlas.findRegion("shootingstar_night"));
			shootingStar.setSize(510 * 0.5f, 96 * 0.5f);
			shootingStar.setOrigin(600 * 0.5f, 48 * 0.5f);
			shootingStar.setPosition(180, 750);
			shootingStar.setRotation(150);
			shootingStar.setVisible(isNight());
			
			Image cloud1Image = new Image(atlas.findRegion("cloud1_day"));
			cloud1Image.setSize(276, 165);
			cloud1.addActor(cloud1Image);
			// The actor is built before reset(), which receives whether it is currently day.
			cloud1.reset(isDay());
			
			Image cloud2Image = new Image(atlas.findRegion("cloud2_day"));
			cloud2Image.setSize(207, 65);
			cloud2.addActor(cloud2Image);
			cloud2.reset(isDay());
						
			bird = new Image(atlas.findRegion("bird_day"));
			bird.setSize(25, 22);
			bird.setVisible(isDay());
	
			starfish = new Image(atlas.findRegion("starfish"));
			starfish.setSize(12, 11);
			starfish.setVisible(isDay());

			waveImage[0] = new Image(atlas.findRegion(getAssetName("wave", EnumTimezone.DAY)));
			waveImage[0].setVisible(isDay());
			waveImage[1] = new Image(atlas.findRegion(getAssetName("wave", EnumTimezone.NIGHT)));
			waveImage[1].setVisible(isNight());
			for(Image img : waveImage){
				 wave.addActor(img);
			}			
			// The group starts enlarged and fully transparent; its fade and scale cycle is started
			// later by renderAssets() whenever it has no actions.
			wave.setSize(968 * 0.5f, 132 * 0.5f);
			wave.setPosition(275, 345);
			wave.setOrigin(wave.getWidth() * 0.5f, 200);
			wave.setScale(1.2f, 1.2f);
			wave.setColor(COLOR_TRANSPARENT);
			
			ukiwaImage[0] = new Image(atlas.findRegion(getAssetName("ukiwa", EnumTimezone.DAY)));
			ukiwaImage[0].setVisible(isDay());
			ukiwaImage[1] = new Image(atlas.findRegion(getAssetName("ukiwa", EnumTimezone.NIGHT)));
			ukiwaImage[1].setVisible(isNight());
			for(Image img : ukiwaImage){
				img.setSize(156 * 0.5f, 72 * 0.5f);
				img.setOrigin(img.getWidth() * 0.5f, 36);
				img.setPosition(550, 325);
				img.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.0f, 0.98f, 0.2f,Interpolation.fade), Actions.scaleTo(1.0f, 1,  0.2f,Interpolation.fade))));
				 ukiwa.addActor(img);
			}
			
			ukiwa.setOrigin(551, 356);
			
        	// Nine sparkles are created here; renderAssets() positions and flashes them.
        	for (int i = 0; i < 9; i ++)
        	{
        		final Image seaKirakira = new Image(atlas.findRegion("sea_kirakira"));
        		seaKirakira.setSize(12, 12);
        		seaKirakiras.add(seaKirakira);
        	}
        	waveCircle = new Image(atlas.findRegion("wave_circle_day_night"));
        	waveCircle.setSize(1300 * 0.5f, 368 * 0.5f);
        	waveCircle.setOrigin(1300 * 0.5f * 0.5f, 368 * 0.5f * 0.5f);
        	waveCircle.setPosition(187, 320);
        	waveCircle.setColor(COLOR_TRANSPARENT);
        	// A 6 s loop: snap to 0.8 scale, wait 1 s, grow to 1.05 over 4 s while fading in (1
        	// s), holding (2 s) and fading out (1 s), then wait 1 s.
        	final SequenceAction seqWaveCircle = Actions.sequence();
        	seqWaveCircle.addAction(Actions.scaleTo(0.8f, 0.8f));
        	seqWaveCircle.addAction(Actions.delay(1f));
        	seqWaveCircle.addAction(
        			Actions.parallel(Actions.scaleTo(1.05f, 1.05f, 4f, Interpolation.circleOut),
        					Actions.sequence(Actions.color(Color.WHITE, 1f, Interpolation.fade),
        							Actions.delay(2f),
        							Actions.color(COLOR_TRANSPARENT, 1f, Interpolation.fade))));
        	seqWaveCircle.addAction(Actions.delay(1f));
        	waveCircle.addAction(Actions.forever(seqWaveCircle));
			// These arrays are read by the same index, so each must have at least fishType.length
			// (8) entries.
			final int[] fishType = {4,4,3,3,2,2,1,1};
			float[] fishSwingY = {1, 1.5f, 2, 2f, 3, 3, 2.5f, 2.5f};
			final float[] fishZ = {100, 90, 70, 60, 40, 30, 10, 0};
			final float[] fishMaxMove = {80, 80, 150, 150, 100, 100, 200, 200};
			for(int i=0; i<fishType.length; i++){
				// Each fish and its shadow share one random start, with x in 50–350 and y in
				// 20–80.
				final float x = MathUtils.random(50f, 350f);
				final float y = MathUtils.random(20f, 80f);
				final Image fishImage = FishActor.getFishImage(atlas, fishType[i], false, fishSwingY[i]);
				final FishActor fish = new FishActor(fishImage, fishZ[i], new Vector2(x, y));
				fish.setMaxMove(fishMaxMove[i]);
				final Image shadowImage = FishActor.getFishImage(atlas, fishType[i], true, 0f);
				final FishActor fishShadow = new FishActor(shadowImage, fishZ[i], new Vector2(x, y));
				fish.setShadowActor(fishShadow);
				fishes.add(fish);
				fishShadows.add(fishShadow);
			}

			final Vector2 palm1TopPos = new Vector2(280, 595);
			final Vector2 palm1Bottom = new Vector2(345, 412);
			final Vector2 palm2TopPos = new Vector2(348, 610);
			final Vector2 palm2Bottom = new Vector2(395, 410);
			// Paired by index with shadowR and rotateAngles, so all three need the same length
			// (5).
			final PalmLeafActor[] leafR =
			{
					new PalmLeafActor(atlas, 1,	0.7f, palm1TopPos, 0.0f,  1f,    1f,     1f, 3f),
					new PalmLeafActor(atlas, 3,	1f, palm1TopPos, -60.0f,  1f,    1f,     1f, 3f),
					new PalmLeafActor(atlas, 1,	0.7f, palm2TopPos, -10.0f,  0.9f,  0.9f,  1f, 3f),
					new PalmLeafActor(atlas, 2,	1f, palm2TopPos,  20.0f,  0.8f,  0.8f,  1f, 3f),
					new PalmLeafActor(atlas, 2, 0.7f, palm2TopPos, -40.0f,  0.7f,  0.5f,  1f, 3f),
			};

			final PalmLeafActor[] shadowR =
			{
				new PalmLeafActor(atlas, 1, 0f, palm1Bottom,  10.0f, 0.6f, 0.8f, 0f, 0f),
				new PalmLeafActor(atlas, 3, 0f, palm1Bottom, -60.0f, 0.6f, 1.0f, 0f, 0f),
				new PalmLeafActor(atlas, 1, 0f, palm2Bottom,  10.0f, 0.7f, 0.6f, 0f, 0f),
				new PalmLeafActor(atlas, 2, 0f, palm2Bottom, -10.0f, 0.7f, 0.8f, 0f, 0f),
				null,
			};

			float[] rotateAngles = { 15, 20, 15, -15, 10 };
			for (int i = 0; i < leafR.length; i++) {
				final PalmLeafActor actor = leafR[i];
				actor.setRotateAngle(0f, rotateAngles[i]);
			    palmLeafsR.add(actor);
				if (shadowR[i] != null) {
					shadowR[i].setColor(isDay(), 0f);
					actor.setShadowActor(shadowR[i]);
					palmShadows.add(shadowR[i]);
				}
			}

			final Vector2 palm3TopPos = new Vector2(443, 577);
			final Vector2 palm4TopPos = new Vector2(738, 590);
			final Vector2 palm5TopPos = new Vector2(738, 550);
			final Vector2 palm6TopPos = new Vector2(325, 565);
			final Vector2 palm7TopPos = new Vector2(363, 623);
			final PalmLeafActor[] leafL =
			{
			    new PalmLeafActor(atlas, 1,	0.7f, palm6TopPos,  50f,  -0.45f, 0.45f, 0f, 3f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm6TopPos,  60f,  -0.45f, 0.45f, 0f, 2f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm7TopPos, -45f,  -0.6f,  0.6f,  1f, 2f),
			    new PalmLeafActor(atlas, 2,	0.7f, palm7TopPos, -50f,  0.7f,   0.7f,  0f, 2.5f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm1TopPos, -45f,  -0.7f,  0.7f,  1f, 2f),
			    new PalmLeafActor(atlas, 2,	0.4f, palm1TopPos,  60f,  -1.0f,  1.0f,  1f, 3f),
			    new PalmLeafActor(atlas, 3,	1.0f, palm1TopPos, -70f,  0.8f,   -0.8f, 1f, 1.5f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm2TopPos,  20f,  -0.8f,  0.8f,  1f, 2.5f),
			    new PalmLeafActor(atlas, 1,	0.7f, palm3TopPos,  15f,  -0.45f, 0.45f, 0f, 3f),
			    new PalmLeafActor(atlas, 2,	0.7f, palm3TopPos, -60f,  0.4f,   0.4f,  0f, 3f),
			    new PalmLeafActor(atlas, 3,	0.7f, palm3TopPos,   0f,  0.7f,   0.7f,  0f, 2f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm4TopPos, -80f,  0.5f,   0.5f,  0f, 3f),
			    new PalmLeafActor(atlas, 3,	1.0f, palm4TopPos,   0f,  0.6f,   0.6f,  0f, 2f),
			    new PalmLeafActor(atlas, 1,	0.7f, palm4TopPos,  10f,  -0.5f,  0.5f,  0f, 3f),
			    new PalmLeafActor(atlas, 2,	1.0f, palm5TopPos, -80f,  0.4f,   0.4f,  0f, 2.5f),
			    new PalmLeafActor(atlas, 3,	1.0f, palm5TopPos, -30f,  0.5f,   0.5f,  0f, 2f),
			    new PalmLeafActor(atlas, 1,	0.7f, palm5TopPos,   0f,  -0.4f,  0.4f,  0f, 3f),
			};

			final PalmLeafActor shadowL =
					new PalmLeafActor(atlas, 2,	0f, palm1Bottom,  45f,  -0.6f,  1.0f,  0f, 0f);
			shadowL.setColor(isDay(), 0f);

			// One angle per leaf in leafL, so both must stay at 17 entries.
			float[] rotateAnglesL = { 15, 15, -15, 15, 10, 20, 10, 15, 15, 20, -20, 20, -20, 15, 20, -20, 15 };
			for (int i = 0; i < leafL.length; i++) {
				final PalmLeafActor actor = leafL[i];
				actor.setRotateAngle(0f, rotateAnglesL[i]);
				palmLeafs.add(actor);
			}
			// The single left-hand shadow is attached to the leaf at index 1 only.
			palmLeafs.get(1).setShadowActor(shadowL);
			palmShadows.add(shadowL);

			// A duration of 0 applies the day or night colour at once, unlike the 10 s change in
			// reset().
			for (final PalmLeafActor actor : palmLeafsR) {
				actor.setColor(isDay(), 0f);
			}

			for (final PalmLeafActor actor : palmLeafs) {
				actor.setColor(isDay(), 0f);
			}
			
			//--- Stage への追加順番 ---
			stage.addActor(bg);

			// Emptied before refilling, because clear() leaves innerGroup's children in place.
			innerGroup.clear();
			innerGroup.addActor(inglobe);
			{
				innerGroup.addActor(moon);
				innerGroup.addActor(shootingStar);
				innerGroup.addActor(cloud2);
				innerGroup.addActor(cloud1);
				innerGroup.addActor(bird);
				innerGroup.addActor(starfish);
				innerGroup.addActor(waveCircle);

				// --- 波 --
				innerGroup.addActor(wave);
			    innerGroup.addActor(yotto);

				// Rock
                innerGroup.addActor(rock);

                // SeaKirakira
                for (final Image seaKirakira : seaKirakiras) {
                    innerGroup.addActor(seaKirakira);
                }

				// UkiwaRocks
				innerGroup.addActor(ukiwa);

                // PalmTree + ShadowGroup
				for (final Actor act : palmShadows) {
					innerGroup.addActor(act); //rotation
				}
				innerGroup.addActor(palmtree); //rotation
				for (final Actor act : palmLeafs) {
					innerGroup.addActor(act); //rotation
				}
				for (final Actor act : palmLeafsR) {
					innerGroup.addActor(act); //rotation
				}
				
		        for (final Actor act : fishShadows) {
		        	innerGroup.addActor(act);
		        }
		        for (final Actor act : fishes) {
		        	innerGroup.addActor(act);
		        }
				innerGroup.addActor(parasol);

				innerGroup.addActor(campFire);
			}

			innerGroup.setOrigin(512, 487);
			stage.addActor(innerGroup);
			
			stage.addActor(glass);
			stage.addActor(searchWindow);
			
			isInitialized = true;
		}
		
		/**
		 * Starts a new animation only for actors with no running one, so running actions are never
		 * interrupted. The right-hand leaves restart together with one shared duration, triggered
		 * by the first leaf. Each left-hand leaf restarts on its own with its own duration, but
		 * they use the same leafMoveSize.
		 */
		public void renderAssets() {
			if (!isInitialized)	return;
		    if (!palmLeafsR.get(0).isMoving() ) {
				// 椰子の木
				leafMoveSize = getRand(leafMoveSize);
				final float time = getRand();
				for (final PalmLeafActor palmLeaf : palmLeafsR) {
					palmLeaf.action(time, leafMoveSize);
				}
		    }
		    for (final PalmLeafActor palmLeaf : palmLeafs) {
		    	if (!palmLeaf.isMoving() ) {
			    	final float time = getRand();
			        palmLeaf.action(time, leafMoveSize);
		    	}
		    }
		    // Cloud
		    if (isDay() && !cloud1.isMoving()) {
		    	final float delay = MathUtils.random(5f, 15f);
		    	cloud1.action(delay, 0);
		    }
		    if (isDay() && !cloud2.isMoving()) {
		    	final float delay = MathUtils.random(5f, 15f);
		    	cloud2.action(delay, 0);
		    }
		    
		    // Fish
		    for (final FishActor fish : fishes) {
		    	if (!fish.isMoving()) {
		    		// A swim duration between 1 and 3 s.
		    		final float time = 1 + 2 * getRand();
		    		final float r = getRand();
		    		fish.action(time, r);
		    	}
		    }
		    // When the 6 s wave cycle has finished, its next cycle starts, and the ukiwa bob
		    // restarts with it: up by 10 over 3 s while squashing, then back over 3 s. Both stay
		    // in step.
		    if (wave.getActions().size == 0) {
		    	// waveActions start 
		    	final SequenceAction seq = Actions.sequence();
		    	seq.addAction(Actions.parallel(Actions.scaleTo(0.95f, 0.95f, 3f, Interpolation.pow3), Actions.color(new Color(1f, 1f, 1f, 0.8f), 3f, Interpolation.fade)));
		    	seq.addAction(Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 3f,Interpolation.fade), Actions.color(COLOR_TRANSPARENT, 3f, Interpolation.fade)));
		    	wave.addAction(seq);
		    	
		    	// ukiwaActions start
		    	ukiwa.clearActions();
		    	final SequenceAction seq2 = Actions.sequence();
		    	seq2.addAction(Actions.parallel(Actions.moveTo(0,10,3f,Interpolation.fade), Actions.sequence(Actions.scaleTo(1.0f, 0.9f, 1.0f, Interpolation.fade), Actions.delay(1f), Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.fade))));
		    	seq2.addAction(Actions.moveTo(0, 0, 3f,Interpolation.fade));
		    	ukiwa.addAction(seq2);
		    }

		    // ShootingStar
		    if (isNight() && shootingStar.getActions().size == 0){
		    	// After a 5 s wait the star stretches out over 1 s while flashing; the trailing
		    	// 30–300 s delay keeps its action alive, so the next streak comes only after that
		    	// pause.
		    	final float t = MathUtils.random(30f, 300f);
		    	shootingStar.addAction(Actions.sequence(Actions.scaleTo(0, 1), Actions.delay(5), 
		    			Actions.parallel(Actions.scaleTo(1, 1, 1), Actions.sequence(Actions.alpha(1, 0.3f),Actions.delay(0.5f), Actions.alpha(0, 0.2f))),
		    			Actions.delay(t)));
		    }

		    // Yotto
		    if (isDay() && yotto.getActions().size == 0) {
		    	// The sail starts hidden at x 260, waits 10 s, moves to 760 over 60 s with 1 s
		    	// fades at each end, then idles 60–180 s before this check can restart it.
		    	final float moveFrom = 260;
		    	final float moveTo = 760;
		    	final float allTime = MathUtils.random(60f, 180f);
		    	final float moveTime = 60;
		    	yotto.setPosition(moveFrom, 470);
		    	yotto.setVisible(true);
				final SequenceAction seq = Actions.sequence();
				seq.addAction(Actions.alpha(0f));
				seq.addAction(Actions.delay(10f));
				seq.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(moveTo, 470f, moveTime),
						Actions.sequence(Actions.alpha(1f, 1f), Actions.delay(moveTime - 2), Actions.alpha(0f, 1f))),
						Actions.delay(allTime)));
		    	yotto.addAction(seq);
		    }
		    
		    // Bird
		    if (isDay() && bird.getActions().size == 0) {
		    	// After a 10 s wait the bird flies to (820, 610) over 12 s, shrinking and fading
		    	// from the 8 s mark, then idles 30–300 s.
		    	final float delay = MathUtils.random(30f, 300f);
		    	bird.setPosition(650, 530);
		    	bird.setVisible(true);
		    	bird.addAction(Actions.sequence(Actions.delay(10),
		    			Actions.alpha(1),
		    			Actions.scaleTo(1, 1),
		    			Actions.parallel(
		    					Actions.moveTo(820, 610, 12, Interpolation.pow2Out),
		    					Actions.scaleTo(0.5f, 0.7f, 12),
		    					Actions.sequence(
		    							Actions.delay(8), 
		    							Actions.fadeOut(1f), 
		    							Actions.delay(3)
		    							)
		    					),
		    			Actions.delay(delay)));
		    }
		    
		    // Starfish
		    if (isDay() && starfish.getActions().size == 0) {
		    	// x in ±150 around the centre on a shallow curve, e.g. x = 100 gives y = 350.
		    	final float x = MathUtils.random(-150f, 150f);
		    	final float y = 340 + 0.001f * x * x;
		    	starfish.setPosition(512 + x, y);
		    	starfish.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(3), Actions.delay(300), Actions.fadeOut(3), Actions.delay(10)));
		    }
		    
		    // sea-kirakira
		    for (final Image seaKirakira : seaKirakiras) {
		    	if (seaKirakira.getActions().size != 0) {
		    		continue;
		    	}
		    	
		    	// Sparkles land in a band that widens and rises away from the centre. Example: x =
		    	// 200 gives yr = 50 and base 320 + 20 = 340, so y falls in 340–390. Each flash
		    	// lasts under 0.5 s, so sparkles respawn often.
		    	final float delay = MathUtils.random(0.1f);
		    	final float x = MathUtils.random(-280f, 280f);
		    	final float yr = 30 + Math.abs(x) * 0.1f;
		    	final float y = 320 + MathUtils.random(0, yr) + 0.0005f * x* x;
		    	final float a = isDay() ? 1 : 0.7f;
		    	seaKirakira.setPosition(512 + x, y);
		    	seaKirakira.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(delay), Actions.alpha(a, 0.1f), Actions.alpha(0, 0.3f)));
		    }
	
		    // setRotate
		    innerGroup.addAction(Actions.rotateTo(rotationDegree));
		    searchWindow.setVisible(isSearchOn);
		    // Shifted by the same eased offset as the camera, so the bar keeps its place on screen
		    // while the view pans.
		    searchWindow.setX(searchWindowxOffset + mEaseX);
		}

		/**
		 * Recomputes jikan, then crossfades each paired image and fades single actors in or out;
		 * the leaf colours change over 10 s.
		 */
		public void reset(final TextureAtlas atlas) {
			jikan = getTimezone();
			
			transitionTimezoneImage(bg, bgImage, true);
			transitionTimezoneImage(inglobe, inglobeImage, true);
			transitionTimezoneImage(glass, glassImage, true);
			transitionTimezoneImage(rock, rockImage, true);
			transitionTimezoneImage(palmtree, palmtreeImage, true);
			transitionTimezoneImage(wave, waveImage, true);
			transitionTimezoneImage(ukiwa, ukiwaImage, true);
		    for (final PalmLeafActor palmLeaf : palmLeafsR) {
		    	palmLeaf.setColor(isDay(), 10f);
		    }
		    for (final PalmLeafActor palmLeaf : palmLeafs) {
		    	palmLeaf.setColor(isDay(), 10f);
		    }

		    transitionTimezoneImage(parasol, isDay());
			if (!isDay()) {
		    	// Hidden at once at night; renderAssets() restarts its trip only during the day.
		    	yotto.setVisible(false);
		    }
			transitionTimezoneImage(starfish, isDay());
		    cloud1.reset(isDay());
		    transitionTimezoneImage(cloud1, isDay());
		    cloud2.reset(isDay());
		    transitionTimezoneImage(cloud2, isDay());
			transitionTimezoneImage(moon, isNight());
			shootingStar.setVisible(isNight());
			transitionTimezoneImage(campFire, isNight());
		}

		/**
		 * Going to day: the day image fades in over 5 s while the night image fades out over 10 s
		 * and is then hidden. Going to night: the day image waits 5 s and fades out over 5 s while
		 * the night image fades in over 10 s.
		 */
		private void transitionTimezoneImage(Group group, Image[] image, boolean oldImageFadeout) {
			if (jikan == EnumTimezone.DAY) {
				final Image oldImage = image[1];
				final Image newImage = image[0];
				newImage.setVisible(true);
				newImage.addAction(Actions.alpha(0));
				newImage.addAction(Actions.sequence(Actions.fadeIn(5f), Actions.delay(5), Actions.show()));
				oldImage.addAction(Actions.sequence(Actions.fadeOut(10f),  Actions.hide()));
			} else {
				final Image oldImage = image[0];
				final Image newImage = image[1];
				oldImage.addAction(Actions.sequence(Actions.delay(5), Actions.fadeOut(5f), Actions.hide()));
				newImage.setVisible(true);
				newImage.addAction(Actions.alpha(0));
				newImage.addAction(Actions.sequence(Actions.fadeIn(10f),  Actions.show()));
			}
		}

		/**
		 * Showing makes the actor visible and fades it in over 5 s; hiding fades it out over 5 s
		 * and then makes it invisible.
		 */
		private void transitionTimezoneImage(final Actor actor, final boolean toBeVisible) {
			if (toBeVisible) {
				actor.setVisible(true);
				actor.addAction(Actions.fadeIn(5));
			} else {
				actor.addAction(Actions.sequence(Actions.fadeOut(5), Actions.visible(false)));
			}
		}

		/**
		 * Checks only the vertical band of the search bar, not x, and only while it is shown; e.g.
		 * a bar at y 790 with height 110 accepts 790 < y < 900, bounds excluded.
		 */
		public boolean onTap(final Vector3 touchPos) {
			DebugLog.instance.outputLog("info", "onTap @ " + touchPos.x + ", " + touchPos.y);
			if (isSearchOn) {
				final float y1 = searchWindow.getY();
				final float y2 = searchWindow.getY() + searchWindow.getHeight(); 

				DebugLog.instance.outputLog("info", "onTap check : " + y1 + " < " + touchPos.y + " < " + y2);
				if (y1 < touchPos.y && touchPos.y < y2) {
					DebugLog.instance.outputLog("info", "searchWindow tapped.");
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Clears actions and listeners, removes the group children, empties the actor lists and
		 * clears the flag, so a later init() rebuilds everything from scratch.
		 */
		public void clear() {
			
			for (int i = 0; i < 2; i++) {
				bgImage[i].clear();
				inglobeImage[i].clear();
				glassImage[i].clear();
				palmtreeImage[i].clear();
				rockImage[i].clear();
				ukiwaImage[i].clear();
				waveImage[i].clear();
			}
			starfish.clear();
			waveCircle.clear();
			parasol.clear();
			cloud1.clear();
			cloud2.clear();
			bird.clear();
			moon.clear();
			shootingStar.clear();
			searchWindow.clear();
			searchWindow.remove();
			
			fishes.clear();
			fishShadows.clear();
			palmLeafsR.clear();
			palmLeafs.clear();
			palmShadows.clear();
			seaKirakiras.clear();
			
			palmtree.clear();
			rock.clear();
			wave.clear();
			yotto.clear();
			campFire.clear();
			ukiwa.clear();
			glass.clear();
			inglobe.clear();
			bg.clear();
			isInitialized = false; 
		}
		
		/**
		 * Hours 6 through 18 count as day, i.e. 6:00 to 18:59 local time; every other hour is
		 * night.
		 */
		private EnumTimezone getTimezone() {
			final int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			return  (6 <= h && h <= 18) ? EnumTimezone.DAY : EnumTimezone.NIGHT;
		}

		public boolean isInitialized() {
			return isInitialized;
		}
	}
	// ------- Gyro Balance Test --------
	private boolean isGyroOn = true;
	private boolean isSearchOn = true;
	private float searchWindowxOffset;
	/**
	 * First folds the current angle back by one turn if it is outside ±180. If the new target lies
	 * across the ±180 seam from it, the target is shifted by 360 so the spring turns the short
	 * way; e.g. current 170 and new -170 give a target of 190, a 20° step instead of 340°.
	 */
	public void setRotationDegree(final float degree) {
		if (rotationDegree > 180) {
			rotationDegree -= 360;
		} if (rotationDegree < -180) {
			rotationDegree += 360;
		} 
		float d = degree;
		if (rotationDegree > 120 && d < -120) {
			d += 360;
		} else if(rotationDegree < -120 && d > 120) {
			d -= 360;
		}
    	rotationDegreeTo = d;
	}
	
	/**
	 * Read in render() every frame; turning it off snaps the tilt to 0 and stops the motion.
	 */
	public void setIsGyroOn(final boolean value) {
		isGyroOn = value;
	}

	/**
	 * Controls both the search bar's visibility in renderAssets() and whether onTap() accepts taps
	 * on it.
	 */
	public void setIsSearchOn(final boolean value) {
		isSearchOn = value;
	}

}
