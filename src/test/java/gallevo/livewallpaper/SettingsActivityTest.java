/*
 * Follows the path from the chooser's Settings entry to a stored choice: the wallpaper XML names
 * SettingsActivity, its screen holds two lists, and picking an item writes to the file that
 * WallpaperEngine reads.
 */
package gallevo.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void theChoosersSettingsOpenBothListsAndStoreTheChoice() throws Exception {
		final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// WallpaperInfo parses the service's wallpaper meta-data, the same data the chooser uses
		// to find the settings activity.
		final WallpaperInfo info = new WallpaperInfo(activity, activity.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		assertEquals(SettingsActivity.class.getName(), info.getSettingsActivity());

		final PreferenceScreen screen = activity.getPreferenceScreen();
		assertEquals(2, screen.getPreferenceCount());
		final ListPreference scene = (ListPreference) screen.findPreference(activity.getString(R.string.preference_key));
		final ListPreference lights = (ListPreference) screen.findPreference(activity.getString(R.string.preference_key_2));
		// Before anything is stored, the lights list shows its default value.
		assertEquals("1", lights.getValue());

		// Clicking the scene row at its order opens its list dialog; item 1 is the second entry,
		// whose value is expected to be 2.
		screen.onItemClick(null, null, scene.getOrder(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// the item's click closes the dialog on a device; under Robolectric it stays open until dismissed
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Runs the work the dismissal posted to the main thread before the stored value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", activity.getSharedPreferences("gallevo.livewallpaper", Context.MODE_PRIVATE)
				.getString(activity.getString(R.string.preference_key), null));
	}
}
