/*
 * Forwards drawing and the usual Drawable settings to one wrapped Drawable, so subclasses can
 * change only draw. Every method tolerates a null target: drawing and setters do nothing,
 * intrinsic sizes report -1 (the Drawable convention for no intrinsic size) and opacity reports
 * PixelFormat.TRANSPARENT.
 */
package gallevo.livewallpaper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {


	/** その Drawable です。 */
    private Drawable drawable;

    /**
     * インスタンスを生成します。
     * @param drawable 処理する対象の Drawable です。
     */
    public DrawableWrapper(Drawable drawable) {
        // Held as given; the same instance may be shared by several wrappers, so a setter called
        // through one wrapper changes what all of them draw.
        this.drawable = drawable;
    }

    /**
     * その Drawable を取得します。 
     * @return その Drawable です。
     */
    public final Drawable getDrawable(){
        return this.drawable;
    }


    @Override
    public void draw(Canvas canvas) {
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return (this.drawable != null) ? this.drawable.getIntrinsicHeight() : -1;
    }
   
    @Override
    public int getIntrinsicWidth() {
        return (this.drawable != null) ? this.drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getOpacity() {
        return (this.drawable != null) ? this.drawable.getOpacity() : PixelFormat.TRANSPARENT;

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, color filter, dither and filter settings go to the wrapped Drawable itself, since
        // this class keeps no state beyond the reference.
        if (this.drawable != null) {
            this.drawable.setAlpha(alpha);
        }        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (this.drawable != null) {
            this.drawable.setColorFilter(cf);
        } 
    }

    @Override
    public void setDither(boolean dither) {
        if (this.drawable != null) {
            this.drawable.setDither(dither);
        } 
    }
   
    @Override
    public void setFilterBitmap(boolean filter) {
        if (this.drawable != null) {
            this.drawable.setFilterBitmap(filter);
        } 
    } 



}
