/*
 * Draws a wrapped Drawable through a moving transform: each draw samples an Animation at the
 * current animation clock and applies its matrix to the canvas first.
 */
package gallevo.livewallpaper;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * アニメーション付きの Drawable です。
 *
 */
public final class AnimatedDrawable extends DrawableWrapper {
	private Animation animation;
	/**
	 * Reused on every frame to receive the sampled transform, so no Transformation is created per
	 * draw.
	 */
	private Transformation transformation = new Transformation();
    /**
     * インスタンスを生成します。
     * @param drawable このクラスが処理する対象のDrawableです。
     * @param animation アニメーションです。
     */
    public AnimatedDrawable(Drawable drawable, Animation animation) {
        super(drawable);
        this.animation = animation;
    }


    @Override
    public final void draw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // The save and restore pair keeps the animation matrix from affecting whatever the
            // caller draws next; with a null animation the drawable is drawn untransformed.
            int saveCount = canvas.save();
            if (this.animation != null) {
                this.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                canvas.concat(transformation.getMatrix());
            }
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
