/*
 * Preference screen inflated from R.xml.settings; the file name is set before inflating so the
 * preferences read and write that file, not the default one.
 */
package gallevo.livewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 壁紙の設定画面です。壁紙の選択画面の「設定」から開きます。
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// WallpaperEngine が読む名前の設定に保存します。
		getPreferenceManager().setSharedPreferencesName("gallevo.livewallpaper");
		addPreferencesFromResource(R.xml.settings);
	}
}
