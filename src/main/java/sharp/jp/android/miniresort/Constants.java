package sharp.jp.android.miniresort;

public class Constants {
	public static final String TEXTURE_ATLAS_OBJECTS = "data/alltex.txt"; // Location of description file for texture atlas
	/**
	 * Preference keys that LiveWallpaper reads, each defaulting to true when absent.
	 */
	public static final String SETTING_SEARCH_ON = "searchOn";
	public static final String SETTING_GYRO_ON = "gyroOn";
}
