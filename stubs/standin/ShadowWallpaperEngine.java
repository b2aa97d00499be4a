/*
 * Stand-in for the system's wallpaper host (not here): an engine that the host has not attached still
 * answers isPreview(), false unless the host says it runs as a preview.
 */
package standin;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private boolean preview;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}
}
