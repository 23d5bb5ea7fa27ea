/*
 * Expects OpenActivity to open the live wallpaper chooser at once under request code 1, and to
 * finish only when that request answers.
 */
package gallevo.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

	@Test
	public void opensTheChooserAndFinishesOnlyOnItsResult() {
		final OpenActivity activity = Robolectric.setupActivity(OpenActivity.class);
		final ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		assertEquals(1, chooser.requestCode);

		// Code 2 was never requested, so this result must leave the activity running;
		// receiveResult below answers the recorded request.
		shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}
}
