/*
 * Creates one WallpaperEngine per request, passing the service itself so every engine reaches the
 * two flags below, along with its resources.
 */
package gallevo.livewallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * この壁紙のサービスです。エンジンと {@link RedrawTask} が共有するフラグを持ちます。
 */
public class RootWallpaperService extends WallpaperService {

	/** プレビュー中のエンジンがあるか */
	boolean preview;
	/** プレビュー以外のエンジンも再描画を続けるか */
	boolean redrawRequested;

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(this, getResources());
	}
}
