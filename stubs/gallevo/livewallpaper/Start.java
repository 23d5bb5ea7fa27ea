/*
 * Drives the app under Robolectric: starts OpenActivity and prints the intent it requests,
 * attaches the wallpaper engine to a 480x800 host, saves one PNG per offset page, then sends two
 * taps.
 */
package gallevo.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * The start: does what Android does for a user who opens the app and sets the wallpaper, through
 * the app's own classes, and writes a few frames to target/screen. Run with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		final OpenActivity activity = Robolectric.setupActivity(OpenActivity.class);
		final ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		System.out.println("OpenActivity asked for " + chooser.intent.getAction() + " with request code "
				+ chooser.requestCode);

		final RootWallpaperService service = Robolectric.setupService(RootWallpaperService.class);
		final WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
		final WallpaperHost host = new WallpaperHost(engine, false, 480, 800);
		System.out.println("Wallpaper engine on a 480x800 surface, visible");

		final File dir = new File("target/screen");
		for (int page = 0; page < 4; page++) {
			engine.onOffsetsChanged(page / 3f, 0, 1 / 3f, 0, -page * 160, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			final File png = new File(dir, "frame" + page + ".png");
			host.save(png);
			System.out.println("Home screen " + page + " (offset " + (-page * 160) + "): " + png);
		}

		final long t = SystemClock.uptimeMillis();
		for (int tap = 0; tap < 2; tap++) {
			engine.onTouchEvent(MotionEvent.obtain(t + tap * 150, t + tap * 150, MotionEvent.ACTION_DOWN, 240, 400, 0));
			engine.onTouchEvent(MotionEvent.obtain(t + tap * 150, t + tap * 150 + 50, MotionEvent.ACTION_UP, 240, 400, 0));
		}
		System.out.println("Double tap started " + shadowOf(service).getNextStartedActivity());
	}
}
