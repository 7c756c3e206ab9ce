/*
 * Fills an upward-pointing triangle that spans the whole view, using the colour from styled
 * attribute index 0.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.res.ResourceIds;

public class TriangleView extends View {

    public int color = 0xffff0000;

    public final Paint paint;
    public final Path path;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsBadge);
        color = typedArray.getColor(0, 0xffff0000);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Path path = this.path;
        // The path is rebuilt on every draw, so it always matches the current size. The apex uses
        // integer halving, for example width 25 gives x 12, and the base runs along the bottom
        // edge.
        path.reset();
        path.moveTo(w >> 1, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        Paint paint = this.paint;
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
