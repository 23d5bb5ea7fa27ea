/*
 * Renders into real bitmaps, which the NATIVE graphics mode allows, to check two things:
 * AnimatedDrawable applies its animation's transform while drawing and restores the canvas
 * afterwards, and DrawableWrapper passes draw and alpha on to its content and gives fixed answers
 * when that content is null.
 */
package gallevo.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableWrapperTest {

	@Test
	public void animatedDrawableDrawsThroughItsAnimation() {
		final ColorDrawable red = new ColorDrawable(Color.RED);
		red.setBounds(0, 0, 10, 10);
		// The start and end deltas are equal, so the offset is (20, 30) at every moment of the
		// animation.
		final TranslateAnimation move = new TranslateAnimation(20, 20, 30, 30);
		move.setDuration(1000);
		move.initialize(10, 10, 10, 10);
		move.startNow();
		final Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		new AnimatedDrawable(red, move).draw(canvas);
		// Moved by (20, 30), the 10x10 square covers x 20..29 and y 30..39, so (25, 35) is red and
		// its unmoved spot (5, 5) stays empty.
		assertEquals(Color.RED, bitmap.getPixel(25, 35));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
		// the canvas is left as it was found
		red.draw(canvas);
		assertEquals(Color.RED, bitmap.getPixel(5, 5));
	}

	@Test
	public void wrapperHandsStateOnAndAcceptsNone() {
		final ColorDrawable red = new ColorDrawable(Color.RED);
		red.setBounds(0, 0, 5, 5);
		final DrawableWrapper wrapper = new DrawableWrapper(red);
		final Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		wrapper.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(2, 2));
		wrapper.setAlpha(0);
		assertEquals(0, red.getAlpha());

		// With no content, both sizes are -1 and opacity is TRANSPARENT, and setAlpha and draw
		// must neither throw nor paint.
		final DrawableWrapper empty = new DrawableWrapper(null);
		assertEquals(-1, empty.getIntrinsicWidth());
		assertEquals(-1, empty.getIntrinsicHeight());
		assertEquals(PixelFormat.TRANSPARENT, empty.getOpacity());
		empty.setAlpha(10);
		empty.draw(new Canvas(bitmap));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(7, 7));
	}
}
