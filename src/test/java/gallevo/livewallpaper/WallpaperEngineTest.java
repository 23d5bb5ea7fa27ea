/*
 * Drives WallpaperEngine through WallpaperHost, which attaches each engine to a surface backed by
 * a bitmap, and judges the results by pixel colours. It covers the scene and lights that the
 * preferences choose, parallax easing on scroll, the 20 ms redraw loop, darkening by install age,
 * double tap, and frame failures. The main looper's clock moves only when idle() advances it, so
 * posted frames run there, and all engines in a test share one service and its flags.
 */
package gallevo.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {

	/**
	 * Colours of the scene stored as 2: its background and two layers. The next line holds the
	 * default scene's colours.
	 */
	static final int BACK = Color.rgb(20, 40, 140), AKUSE1 = Color.rgb(30, 170, 60), AKUSE2 = Color.rgb(240, 140, 20);
	static final int BACK2 = Color.rgb(110, 30, 120), AKUSE3 = Color.rgb(200, 30, 30), AKUSE4 = Color.rgb(20, 200, 210);

	final RootWallpaperService service = Robolectric.setupService(RootWallpaperService.class);
	WallpaperEngine engine;

	/**
	 * Creating the engine through the service and attaching it draws a first frame into the
	 * returned host's bitmap.
	 */
	WallpaperHost show(final boolean preview, final int width, final int height) {
		this.engine = (WallpaperEngine) this.service.onCreateEngine();
		return new WallpaperHost(this.engine, preview, width, height);
	}

	static void idle(final long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static int count(final Bitmap frame, final int color) {
		int n = 0;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				n += frame.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	/** One past the last x at which the row holds the colour. */
	static int right(final Bitmap frame, final int y, final int color) {
		for (int x = frame.getWidth(); x > 0; x--) {
			if (frame.getPixel(x - 1, y) == color) {
				return x;
			}
		}
		return 0;
	}

	@Test
	public void drawsTheChosenSceneInPortraitAndBlackInLandscape() {
		final Bitmap flat = show(false, 480, 800).frame;
		assertTrue(count(flat, BACK2) > 0 && count(flat, AKUSE3) > 0 && count(flat, AKUSE4) > 0);
		assertEquals(0, count(flat, BACK) + count(flat, AKUSE1) + count(flat, AKUSE2));
		// the flat layer's side stands upright; below, the swaying one's leans
		assertEquals(right(flat, 60, AKUSE4), right(flat, 300, AKUSE4));

		this.service.getSharedPreferences("gallevo.livewallpaper", Context.MODE_PRIVATE).edit()
				.putString(this.service.getString(R.string.preference_key), "2").commit();
		final Bitmap swaying = show(false, 480, 800).frame;
		// With redraws requested, idling for a second lets frames run on the same bitmap before
		// the edge is measured at two rows.
		this.service.redrawRequested = true;
		idle(1000);
		assertTrue(count(swaying, BACK) > 0 && count(swaying, AKUSE1) > 0 && count(swaying, AKUSE2) > 0);
		assertEquals(0, count(swaying, BACK2) + count(swaying, AKUSE3) + count(swaying, AKUSE4));
		assertNotEquals(right(swaying, 480, AKUSE1), right(swaying, 740, AKUSE1));

		// The surface is wider than tall, so every one of the 384,000 pixels must be black.
		final Bitmap landscape = show(false, 800, 480).frame;
		assertEquals(800 * 480, count(landscape, Color.BLACK));
	}

	@Test
	public void scrollingEasesTheLayersTowardTheOffsetAtTheirOwnRates() {
		final Bitmap frame = show(false, 480, 800).frame;
		// Row 790 crosses the front layer and row 60 crosses the back one.
		final int front = right(frame, 790, AKUSE3), back = right(frame, 60, AKUSE4);
		this.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -160, 0);
		// The call itself draws a frame, and in it the front layer has moved 16 px of the 160 px
		// scroll.
		assertEquals(front - 16, right(frame, 790, AKUSE3));
		idle(2000);
		// Once the easing has finished, the front layer has moved half the offset (80 px) and the
		// back layer three tenths (48 px).
		assertEquals(front - 80, right(frame, 790, AKUSE3));
		assertEquals(back - 48, right(frame, 60, AKUSE4));
	}

	/**
	 * Paints the frame magenta, runs the clock for ms and reports whether a frame has covered
	 * pixel (0, 0) since then.
	 */
	static boolean drawsIn(final WallpaperHost host, final long ms) {
		host.frame.eraseColor(Color.MAGENTA);
		idle(ms);
		return host.frame.getPixel(0, 0) != Color.MAGENTA;
	}

	@Test
	public void framesFollowEvery20msWhileVisibleAndAskedFor() {
		final WallpaperHost host = show(false, 480, 800);
		assertFalse(drawsIn(host, 100));
		this.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertTrue(this.service.redrawRequested);
		// The offset change drew a frame at once and posted the next one 20 ms later, so none
		// arrives within 15 ms and one arrives by 20 ms.
		assertFalse(drawsIn(host, 15));
		assertTrue(drawsIn(host, 5));
		assertTrue(drawsIn(host, 20));
		this.engine.onVisibilityChanged(false);
		assertFalse(drawsIn(host, 100));

		// A preview engine keeps drawing without being asked, and showing it cleared the flag the
		// first engine had set; destroying it sets the flag again.
		final WallpaperHost preview = show(true, 480, 800);
		assertFalse(this.service.redrawRequested);
		assertTrue(drawsIn(preview, 20));
		this.engine.onSurfaceDestroyed(this.engine.getSurfaceHolder());
		assertFalse(drawsIn(preview, 100));
		this.engine.onDestroy();
		assertTrue(this.service.redrawRequested);
	}

	@Test
	public void aSurfaceNotReadySkipsTheFrameAndAFailedFrameIsStillUnlocked() {
		final WallpaperHost host = show(false, 480, 800);
		// A null canvas means the surface is not ready: the frame must be skipped without error,
		// and the loop must still go on.
		host.canvas = null;
		this.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		host.canvas = new Canvas(host.frame);
		assertTrue(drawsIn(host, 20));

		// This canvas fails in drawColor, so the frame throws, yet the holder's surface lock must
		// still be released.
		host.canvas = new Canvas(host.frame) {
			@Override
			public void drawColor(final int color) {
				throw new IllegalStateException();
			}
		};
		assertThrows(IllegalStateException.class, () -> this.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0));
		assertFalse(ReflectionHelpers.<ReentrantLock>getField(this.engine.getSurfaceHolder(), "mSurfaceLock").isLocked());
	}

	@Test
	public void anInstallOlderThanADayDarkensTheFrame() throws Exception {
		final File apk = File.createTempFile("installed", ".apk");
		apk.deleteOnExit();
		// The host reports this file as the installed APK, dated three days (259,200,000 ms) back.
		apk.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		this.service.getApplicationInfo().publicSourceDir = apk.getPath();
		final Bitmap frame = show(false, 480, 800).frame;
		assertEquals(0, count(frame, BACK2));
		final int dark = frame.getPixel(400, 500);
		// The frame is darkened: the default background is gone, and the sampled pixel's red and
		// blue stay below 30.
		assertTrue(Color.red(dark) < 30 && Color.blue(dark) < 30);
	}

	void tap(final long at) {
		this.engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 240, 400, 0));
		this.engine.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 240, 400, 0));
	}

	@Test
	public void aDoubleTapOpensTheFullVersionsMarketPage() {
		show(false, 480, 800);
		final long t = SystemClock.uptimeMillis();
		tap(t);
		assertNull(shadowOf(this.service).getNextStartedActivity());
		// A second tap 150 ms after the first makes a double tap; NEW_TASK is needed to start an
		// activity from a service context, and no other flag is set.
		tap(t + 150);
		final Intent market = shadowOf(this.service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://details?id="));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());
	}

	@Test
	public void aChangedSettingReachesTheRunningEngine() {
		final WallpaperHost host = show(false, 480, 800);
		// Counts drawBitmap calls that take source and destination rects; the test takes this
		// count as the number of lights drawn in a frame.
		final int[] lights = {0};
		host.canvas = new Canvas(host.frame) {
			@Override
			public void drawBitmap(final Bitmap bitmap, final Rect src, final Rect dst, final Paint paint) {
				lights[0]++;
				super.drawBitmap(bitmap, src, dst, paint);
			}
		};
		final SharedPreferences p = this.service.getSharedPreferences("gallevo.livewallpaper", Context.MODE_PRIVATE);
		// The setting is stored after the engine exists, yet the next frame must already show
		// scene 2, with 12 such draws at lights value 1.
		p.edit().putString(this.service.getString(R.string.preference_key), "2").commit();
		this.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertTrue(count(host.frame, BACK) > 0);
		assertEquals(0, count(host.frame, BACK2));
		assertEquals(12, lights[0]);

		// Changing the lights setting to 2 raises the count to 20 on the next frame, with no new
		// engine.
		p.edit().putString(this.service.getString(R.string.preference_key_2), "2").commit();
		lights[0] = 0;
		this.engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertEquals(20, lights[0]);
	}
}
