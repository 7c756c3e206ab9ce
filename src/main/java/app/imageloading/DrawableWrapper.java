/*
 * Draws another Drawable inside this one's bounds and forwards alpha and the color filter to it.
 * When the wrapped drawable is null, setAlpha, setColorFilter and draw do nothing.
 */
package app.imageloading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class DrawableWrapper extends Drawable {
    public final Drawable wrapped;

    public DrawableWrapper(Drawable drawable) {
        this.wrapped = drawable;
    }

    @Override
    public final void setAlpha(int alpha) {
        Drawable drawable = this.wrapped;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        Drawable drawable = this.wrapped;
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    /**
     * Reports PixelFormat.OPAQUE no matter what wrapped holds.
     */
    @Override
    public final int getOpacity() {
        // Returned whatever wrapped holds, including null.
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void draw(Canvas canvas) {
        Drawable drawable = this.wrapped;
        if (drawable != null) {
            // The bounds are copied on every draw, so the wrapped drawable follows any change to
            // this wrapper's bounds.
            drawable.setBounds(getBounds());
            drawable.draw(canvas);
        }
    }
}
