/*
 * Draws an image with rounded corners, each corner with its own radius. It renders the normal view
 * into an offscreen bitmap, clears everything outside a rounded-rectangle path, and copies that
 * bitmap to the real canvas. initAttributes reads the radii and creates the Canvas, Paint and Path
 * that draw and drawCornerMask reuse on every frame. When every radius is zero, draw skips the
 * mask and lets the parent draw directly. The cached bitmap is rebuilt when the view's size
 * changes and is released on detach.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.ResourceIds;

/**
 * ImageView通过Attributes设置多个圆角
 */
public class RoundAngleImageView extends AppCompatImageView {

    /**
     * Holds two floats per corner, an x and a y radius, in Path.addRoundRect order: top-left,
     * top-right, bottom-right, bottom-left.
     */
    public final float[] cornerRadii = new float[8];

    /**
     * 缓存的Bitmap
     */
    public Bitmap cacheBitmap;
    /**
     * 用于画缓存部分的Canvas
     */
    public Canvas cacheCanvas;

    public Paint paint;
    public Path path;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void drawCornerMask(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
        // INVERSE_WINDING makes the path cover everything outside the rounded rectangle, so the
        // CLEAR paint erases only the corner areas and leaves the image intact.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }

    @Override
    final public void draw(Canvas canvas) {
        // 如果未曾设置圆角，使用父类
        boolean none = true;
        for (float r : cornerRadii) {
            if (r != 0) {
                none = false;
                break;
            }
        }
        if (none) {
            super.draw(canvas);
            return;
        }
        try {
            // Rebuilds the bitmap only on the first draw or after a size change. createBitmap
            // throws for a zero width or height, and the catch below then falls back to plain
            // drawing.
            if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth() || cacheBitmap.getHeight() != getHeight()) {
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                cacheCanvas.setBitmap(cacheBitmap);
            }
            // 绘制内容
            cacheBitmap.eraseColor(0);
            // Content goes into the offscreen bitmap rather than the screen, so the mask only
            // erases this view's own pixels.
            super.draw(cacheCanvas);
            // 绘制圆角
            drawCornerMask(cacheCanvas);
            // 绘制缓存
            paint.setXfermode(null);
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        } catch (Exception e) {
            super.draw(canvas);
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.RoundAngleImageView);
            // Index 2 is the shared radius, and indexes 3, 4, 0 and 1 override single corners only
            // when they are above zero. For example, radius 8 with rightTop 16 gives
            // [8,8,16,16,8,8,8,8].
            float radius = array.getDimension(2, 0);
            float leftTop = array.getDimension(3, 0);
            float rightTop = array.getDimension(4, 0);
            float rightBottom = array.getDimension(0, 0);
            float leftBottom = array.getDimension(1, 0);
            cornerRadii[0] = cornerRadii[1] = radius;
            cornerRadii[2] = cornerRadii[3] = radius;
            cornerRadii[4] = cornerRadii[5] = radius;
            cornerRadii[6] = cornerRadii[7] = radius;
            if (leftTop > 0) cornerRadii[0] = cornerRadii[1] = leftTop;
            if (rightTop > 0) cornerRadii[2] = cornerRadii[3] = rightTop;
            if (rightBottom > 0) cornerRadii[4] = cornerRadii[5] = rightBottom;
            if (leftBottom > 0) cornerRadii[6] = cornerRadii[7] = leftBottom;
            array.recycle();
        }
        // These are created even when attrs is null, because draw and drawCornerMask use them
        // unconditionally.
        cacheCanvas = new Canvas();
        paint = new Paint();
        path = new Path();
    }

    @Override
    public final void onDetachedFromWindow() {
        // After the bitmap is freed here, draw sees a null bitmap on reattach and allocates a new
        // one.
        if (cacheBitmap != null) {
            if (!cacheBitmap.isRecycled()) {
                cacheBitmap.recycle();
            }
            cacheBitmap = null;
            cacheCanvas.setBitmap(null);
        }
        super.onDetachedFromWindow();
    }
}
