/*
 * Gives its children rounded corners by drawing them into an offscreen layer and then erasing the
 * area outside each corner's arc. The radii are read once from styled attributes, with one shared
 * value as the fallback for every corner. A corner whose radius is zero or less stays square. Only
 * dispatchDraw applies the rounding, and View draws its background before dispatchDraw, so the
 * layout's own background is not rounded.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.res.ResourceIds;

public class RoundAngleFrameLayout extends FrameLayout {

    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public final Paint cornerPaint;
    public final Paint clearPaint;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsRating);
            // Index 2 is the fallback radius for any corner whose own attribute (indices 3, 4, 0,
            // 1) is absent. Without attrs all four radii stay 0 and nothing is cut.
            float dimen = a.getDimension(2, 0);
            topLeftRadius = a.getDimension(3, dimen);
            topRightRadius = a.getDimension(4, dimen);
            bottomLeftRadius = a.getDimension(0, dimen);
            bottomRightRadius = a.getDimension(1, dimen);
            a.recycle();
        }
        // Corners are cut out of the layer with DST_OUT
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever this paint covers, so only its alpha
        // matters. Each corner path is the wedge between the square corner and the arc.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = new Paint();
        // Plain paint for the layer; a null xfermode composites the layer back normally when it is
        // restored.
        clearPaint.setXfermode(null);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The offscreen layer limits the DST_OUT erasing to the children's pixels, leaving
        // whatever is already on the canvas beneath intact.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The arc starts at the circle's top point (-90°) and sweeps 90° counter-clockwise to
            // its left point, closing the corner wedge. For example, radius 20 erases everything
            // outside a circle of radius 20 centred at (20,20).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (topRightRadius > 0) {
            int vWidth = getWidth();
            Path path = new Path();
            path.moveTo(vWidth - topRightRadius, 0);
            path.lineTo(vWidth, 0);
            path.lineTo(vWidth, topRightRadius);
            // Starts at the right point (vWidth, r) and sweeps back to the top point (vWidth - r,
            // 0), meeting the line ends drawn just before.
            path.arcTo(new RectF(vWidth - topRightRadius * 2, 0, vWidth, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (bottomLeftRadius > 0) {
            int vHeight = getHeight();
            Path path = new Path();
            path.moveTo(0, vHeight - bottomLeftRadius);
            path.lineTo(0, vHeight);
            path.lineTo(bottomLeftRadius, vHeight);
            // Starts at the bottom point (r, vHeight) and sweeps clockwise to the left point (0,
            // vHeight - r).
            path.arcTo(new RectF(0, vHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, vHeight), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (bottomRightRadius > 0) {
            int vHeight = getHeight();
            int vWidth = getWidth();
            Path path = new Path();
            path.moveTo(vWidth - bottomRightRadius, vHeight);
            path.lineTo(vWidth, vHeight);
            path.lineTo(vWidth, vHeight - bottomRightRadius);
            // Starts at the right point (vWidth, vHeight - r) and sweeps clockwise to the bottom
            // point (vWidth - r, vHeight).
            path.arcTo(new RectF(vWidth - bottomRightRadius * 2, vHeight - bottomRightRadius * 2, vWidth, vHeight), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        // Restoring composites the cut layer back onto the canvas.
        canvas.restore();
    }
}
