package gallevo.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the part of Android's wallpaper manager that attaches an engine to a window. Under
 * Robolectric no one does, so isPreview() would throw and lockCanvas() would give null. This gives
 * the engine what attaching would: the engine wrapper with its preview flag, leave to draw, and a
 * surface whose {@link #canvas} draws into {@link #frame}; then it creates the engine, hands it the
 * surface and shows it, in the order Android does. Nothing else.
 */
public final class WallpaperHost {

	/** What the engine last drew. */
	public final Bitmap frame;
	/** The canvas that the surface hands out, over {@link #frame}. */
	public Canvas canvas;

	public WallpaperHost(final WallpaperService.Engine engine, final boolean preview, final int width,
			final int height) {
		this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(this.frame);
		final Object wrapper = Shadow.newInstanceOf(
				"android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		final Object holder = engine.getSurfaceHolder();
		ReflectionHelpers.setField(holder, "mSurface", new Surface() {
			@Override
			public Canvas lockCanvas(final Rect dirty) {
				return WallpaperHost.this.canvas;
			}

			@Override
			public void unlockCanvasAndPost(final Canvas canvas) {
			}
		});
		ReflectionHelpers.<Rect>getField(holder, "mSurfaceFrame").set(0, 0, width, height);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	/** Saves the last frame as a PNG file. */
	public void save(final File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			this.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
