/*
 * Opens the system live wallpaper chooser when created and finishes once that chooser returns with
 * the matching request code.
 */
package gallevo.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OpenActivity extends Activity{
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
    	startActivityForResult(intent, requestCode);
    	
    }
    
    /**
     * Field initializers run before onCreate, so the value 1 is already set when the request
     * starts.
     */
    private int requestCode = 1;
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.requestCode) {
            return;
        }
        finish();
    }
    
    
}
