/*
 * Checks the manifest entry that Android uses to list the wallpaper: exactly one service answers
 * the wallpaper intent, it is guarded by BIND_WALLPAPER, it points at R.xml.wallpaper, and it
 * creates WallpaperEngine instances.
 */
package gallevo.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RootWallpaperServiceTest {

	@Test
	public void androidFindsTheServiceAndItGivesEngines() {
		// Without GET_META_DATA, serviceInfo.metaData would be null and the check on the wallpaper
		// XML would fail.
		final List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		final ServiceInfo info = found.get(0).serviceInfo;
		assertEquals(RootWallpaperService.class.getName(), info.name);
		// Android requires wallpaper services to demand this permission, so that only the system
		// can bind them.
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));

		final RootWallpaperService service = Robolectric.setupService(RootWallpaperService.class);
		assertTrue(service.onCreateEngine() instanceof WallpaperEngine);
	}
}
