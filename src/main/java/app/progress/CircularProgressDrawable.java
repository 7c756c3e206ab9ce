/*
 * A ring-shaped progress indicator drawable: the paint strokes a circle centred in the bounds, and
 * the paint's shader is a sweep gradient of one color that goes from fully transparent to alpha
 * 204. The shader is built only when the bounds change, so the color must be chosen before bounds
 * are assigned.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import androidx.core.graphics.ColorUtils;

public final class CircularProgressDrawable extends Drawable {
    /**
     * Stroke style makes the circle a ring. The shader set in onBoundsChange also lives on this
     * paint, so alpha and color filter apply on top of the gradient.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read only in onBoundsChange. Changing it after bounds are set has no visible effect until
     * the bounds change again.
     */
    public int color;

    public CircularProgressDrawable(int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        color = 0xffffffff;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float minSide = Math.min(bounds.width(), bounds.height());
        // Half the stroke is subtracted so the stroke's outer edge stays inside the bounds. For
        // example, 48x48 bounds with a 4 px stroke give radius 22, so the stroke reaches exactly
        // 24 px from the centre.
        float radius = minSide / 2f - paint.getStrokeWidth() / 2;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the gradient's alpha runs from 0 upward, so pixels behind the ring
        // show through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Both ends keep the RGB of color and differ only in alpha (0 and 204 of 255), so the
        // sweep fades in around the circle from its centre.
        int startColor = ColorUtils.setAlphaComponent(color, 0);
        int endColor = ColorUtils.setAlphaComponent(color, 204);

        Shader shader = new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor);
        paint.setShader(shader);
    }

}
