/*
 * Caches libGDX assets by path in static maps: texture atlases come through the AssetManager,
 * while sounds and music come straight from Gdx.audio. getInstance must run first, because it
 * stores the AssetManager and creates the maps that every static getter reads. Atlases loaded by
 * getTextureAtlas feed the sprite and animation getters, which look the atlas up again by the same
 * path and return null while no atlas is cached. The unLoad methods dispose cached objects and
 * empty their maps, and resetAllTexture also drops the singleton so the next getInstance builds
 * fresh maps.
 */
package sharp.jp.android.miniresort;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

public class ResourceUtil implements Disposable,AssetErrorListener{
	/**
	 * Log tag for asset load errors; it holds the class name of AssetsParam, not of this class.
	 */
	public static final String TAG = AssetsParam.class.getName();
	private static AssetManager assetManager;

	private static HashMap<String, TextureAtlas> textureAtlasPool;
	private static HashMap<String, Animation> animationPool;
	private static HashMap<String, Sound> soundPool;
	private static HashMap<String, Music> musicPool;
	private static ResourceUtil self;

	/**
	 * Only the first call stores am and creates the maps; later calls ignore am and return the
	 * same instance.
	 */
	public static synchronized ResourceUtil getInstance(AssetManager am) {
		if (self == null) {
			self = new ResourceUtil();
			assetManager = am;

			textureAtlasPool = new HashMap<String, TextureAtlas>();
			animationPool = new HashMap<String, Animation>();
			soundPool = new HashMap<String, Sound>();
			musicPool = new HashMap<String, Music>();
		}
		return self;
	}
	/**
	 * Only clears the singleton, so the next getInstance replaces all maps with empty ones and
	 * stores the manager it is given.
	 */
	public static void reset(){
		self = null;
	}
	/**
	 * Disposes atlases, sounds and music, but animationPool keeps its entries, and those still
	 * point at regions of the disposed atlases.
	 */
	public static void resetAllTexture(){
		unLoadTextureAtlas();
		textureAtlasPool.clear();
		unLoadSound();
		unLoadMusic();

		self = null;

	}
	public static void disposeAssetManager(){
		assetManager.dispose();
	}
	public static final TextureAtlas getTextureAtlas(String assetPath) {

		TextureAtlas textureAtlas = null;

		// A cache hit returns the same atlas object, so changes to its regions are shared by every
		// caller.
		if (textureAtlasPool.containsKey(assetPath)) {
			textureAtlas = textureAtlasPool.get(assetPath);
		} else {

			// self must already be set by getInstance, or load errors go to a null listener;
			// finishLoading blocks until every queued asset is loaded.
			assetManager.setErrorListener(self);
			assetManager.load(assetPath, TextureAtlas.class);
			assetManager.finishLoading();

			textureAtlas = assetManager.get(assetPath);
			for(Texture texture : textureAtlas.getTextures()){
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}

			// regions are flipped vertically for a y-down camera
			Array<TextureAtlas.AtlasRegion> atlasRegion = textureAtlas.getRegions();
			// This runs only on first load because cached atlases skip this branch, so regions are
			// never flipped twice.
			for(TextureAtlas.AtlasRegion region : atlasRegion){
				region.flip(false, true);
			}

			textureAtlasPool.put(assetPath, textureAtlas);
		}

		return textureAtlas;
	}

	public static final void unLoadTextureAtlas() {

		// Atlases are disposed directly, not unloaded through the AssetManager.
		for(String key : textureAtlasPool.keySet()){
			TextureAtlas textureAtlas = textureAtlasPool.get(key);
			textureAtlas.dispose();
		}
		textureAtlasPool.clear();

	}
	public static final void unLoadSound() {

		for(String key : soundPool.keySet()){
			Sound sound = soundPool.get(key);
			sound.dispose();
		}
		soundPool.clear();

	}
	public static final void unLoadMusic() {

		for(String key : musicPool.keySet()){
			Music music = musicPool.get(key);
			music.dispose();
		}
		musicPool.clear();

	}
	public static Sprite getSprite(String assetPath, String strAtlasTag, int x, int y) {
		Sprite sprite = null;

		// Null comes back only when no atlas at all is cached; if other atlases are cached but not
		// this path, the atlas is null and the next line throws a NullPointerException.
		if (textureAtlasPool.isEmpty()) {
		} else {
			TextureAtlas textureAtlas = textureAtlasPool.get(assetPath);
			TextureAtlas.AtlasRegion atlasRegion = textureAtlas.findRegion(strAtlasTag);

			sprite = new Sprite(atlasRegion);
			sprite.setPosition(x, y);
		}

		return sprite;

	}

	public static Sprite getSprite(String assetPath, String strAtlasTag) {
		return getSprite(assetPath, strAtlasTag, 0, 0);
	}

	public static TextureAtlas.AtlasSprite getAtlasSprite(String assetPath, String strAtlasTag, int index, int x, int y) {
		TextureAtlas.AtlasSprite atlasSprite = null;

		if (textureAtlasPool.isEmpty()) {
		} else {
			TextureAtlas textureAtlas = textureAtlasPool.get(assetPath);
			Array<TextureAtlas.AtlasRegion> atlasRegion = textureAtlas.findRegions(strAtlasTag);

			// index is a position in the array returned by findRegions, and a value out of range
			// throws IndexOutOfBoundsException.
			atlasSprite = new TextureAtlas.AtlasSprite(atlasRegion.get(index));
			atlasSprite.setPosition(x, y);
		}

		return atlasSprite;

	}
	public static TextureAtlas.AtlasSprite getAtlasSprite(String assetPath, String strAtlasTag, int index) {
		return getAtlasSprite(assetPath, strAtlasTag, index, 0, 0);
	}

	public static Animation getAnimation(String assetPath, String strAtlasTag, float duration,
			Animation.PlayMode playMode) {
		Animation animation = null;

		if (textureAtlasPool.isEmpty()) {
		} else {
			
			// The cache key is the tag alone, so a later call with the same tag returns the first
			// Animation even if the path, duration or play mode differ.
			if (animationPool.containsKey(strAtlasTag)) {
				animation = animationPool.get(strAtlasTag);
			} else {
				TextureAtlas textureAtlas = textureAtlasPool.get(assetPath);
				Array<TextureAtlas.AtlasRegion> atlasRegion = textureAtlas.findRegions(strAtlasTag);

				animation = new Animation(duration, atlasRegion, playMode);
				animationPool.put(strAtlasTag, animation);
			}
		}
		return animation;
	}

	public static Animation getAnimation(String assetPath, String strAtlasTag, float duration) {
		return getAnimation(assetPath, strAtlasTag, duration, Animation.PlayMode.NORMAL);
	}

	public static Animation getAnimation(String assetPath, String regionName, int[] indexs, float duration, Animation.PlayMode playMode) {
		Animation animation = null;
		if (textureAtlasPool.isEmpty()) {

		} else {
			
			TextureAtlas textureAtlas = textureAtlasPool.get(assetPath);
			int length = indexs.length;
			// cache key is the region name followed by all frame indexes, each after a comma
			String tag = regionName;
			// For regionName "walk" and indexs {2, 0}, the key is "walk,2,0"; an empty array
			// leaves the bare region name, which shares keys with the tag-only getAnimation.
			for(int i=0;i<length;i++){
				tag += "," + String.valueOf(indexs[i]);
			}
			if(animationPool.containsKey(tag)){
				animation = animationPool.get(tag);
			}else {
				Array<TextureAtlas.AtlasRegion> atlasRegion = new Array<TextureAtlas.AtlasRegion>();
				for(int i=0;i<length;i++){
					// findRegion with an index matches the region's own index field, so frames
					// play in array order, here walk 2 then walk 0.
					atlasRegion.add(textureAtlas.findRegion(regionName, indexs[i]));
				}
				 animation = new Animation(duration,atlasRegion,playMode);
				 animationPool.put(tag, animation);
			}
		}
		return animation;
	}
	
	public static Animation getAnimation (String assetPath, String regionName, int[] indexs, float duration) {
		return getAnimation(assetPath, regionName, indexs, duration, Animation.PlayMode.NORMAL);
	}
	
	public static AnimatedSprite getAnimatedSprite(Animation animation, String strAtlasTag, int x, int y) {
		AnimatedSprite animatedSprite = null;

		if (textureAtlasPool.isEmpty()) {
		} else {
			
			// The sprite is built from the animation alone, but only once some atlas is cached.
			animatedSprite = new AnimatedSprite(animation);
			animatedSprite.setPosition(x, y);
		}

		return animatedSprite;

	}

	public static AnimatedSprite getAnimatedSprite(Animation animation, String strAtlasTag) {
		return getAnimatedSprite(animation, strAtlasTag, 0, 0);
	}
	public static final Sound getSound(String assetPath) {
		Sound sound = null;
		if (soundPool.containsKey(assetPath)) {
			sound = soundPool.get(assetPath);
		} else {
			// The file is read as an internal asset, and the sound stays cached until unLoadSound.
			sound = Gdx.audio.newSound(Gdx.files.internal(assetPath));
			soundPool.put(assetPath, sound);
		}
		return sound;
	}
	public static final Music getMusic(String assetPath) {
		Music music = null;
		if (musicPool.containsKey(assetPath)) {
			music = musicPool.get(assetPath);
		} else {
			music = Gdx.audio.newMusic(Gdx.files.internal(assetPath));
			musicPool.put(assetPath, music);
		}
		return music;
	}
	@Override
	public void dispose() {
		// Disposes the shared AssetManager, as disposeAssetManager does; the cache maps keep their
		// entries.
		assetManager.dispose();

	}
	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		// The AssetManager calls this while finishLoading runs in getTextureAtlas, and it passes
		// the throwable on to the log.
		Gdx.app.error(TAG, "Couldn't load asset ''", throwable);
		
	}

}
