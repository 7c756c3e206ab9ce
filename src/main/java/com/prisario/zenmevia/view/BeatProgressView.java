/*
 * Draws a thick rounded line as a track, with a second line over it showing progress from 0 to 1,
 * either left to right or bottom to top. Colours, thickness and direction come from styled
 * attributes, with fallbacks. onMeasure sizes the thin axis to padding plus thickness, and
 * onSizeChanged fits the line into the padded area and sets the stroke width. onDraw reads
 * progress each time it runs. Subclasses reuse paint, bounds, vertical and progress directly.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util3.DensityUtil;

import res.StyleableIds;

public class BeatProgressView extends View {
    public final Paint paint;
    public final RectF bounds;
    public int trackColor;
    public int progressColor;
    public float thickness;
    public boolean vertical = false;
    public float progress = 0;

    public BeatProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = Color.BLACK;
        // -1 as an ARGB colour int is opaque white.
        progressColor = -1;
        thickness = 5;
        vertical = false;
        // Indices 0 to 3 of this styleable are read as track colour, progress colour, thickness
        // and vertical, in that order.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.ProgressView);
        trackColor = ta.getColor(0, trackColor);
        progressColor = ta.getColor(1, progressColor);
        // With no attribute, thickness is 5 dp converted to pixels.
        thickness = ta.getDimension(2, DensityUtil.dpToPx(context, thickness));
        vertical = ta.getBoolean(3, vertical);
        ta.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bounds = new RectF();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (vertical) {
            float cx = bounds.centerX();
            float y1 = bounds.bottom;
            paint.setColor(trackColor);
            canvas.drawLine(cx, y1, cx, bounds.top, paint);
            // Progress grows upward: progress 0.25 on a 100 px line ends 25 px above the bottom.
            float y2 = y1 - bounds.height() * progress;
            paint.setColor(progressColor);
            // When progress is 0 the end equals the start, and no progress segment is drawn over
            // the track.
            if (y1 != y2) {
                canvas.drawLine(cx, y1, cx, y2, paint);
            }
        } else {
            float x1 = bounds.left;
            float cy = bounds.centerY();
            paint.setColor(trackColor);
            canvas.drawLine(x1, cy, bounds.right, cy, paint);
            float x2 = x1 + bounds.width() * progress;
            paint.setColor(progressColor);
            if (x1 != x2) {
                canvas.drawLine(x1, cy, x2, cy, paint);
            }
        }
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (vertical) {
            // The cross axis ignores the measure spec: padding 2 + 2 and thickness 5 give width 9.
            width = (int) (getPaddingLeft() + getPaddingRight() + thickness);
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        } else {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = (int) (getPaddingTop() + getPaddingBottom() + thickness);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int cw = w - l - getPaddingRight();
        int ch = h - t - getPaddingBottom();
        bounds.set(l, t, l + cw, t + ch);
        if (vertical) {
            // Insetting the ends by half the cross size keeps the round caps inside the view, and
            // the stroke then fills the cross axis; e.g. a 200×10 horizontal area gives a line
            // from x 5 to 195 with stroke 10.
            bounds.inset(0, bounds.width() / 2);
            paint.setStrokeWidth(bounds.width());
        } else {
            bounds.inset(bounds.height() / 2, 0);
            paint.setStrokeWidth(bounds.height());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.trackColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to 1, so 1.4 becomes 1, and redraws only when the stored value
        // actually changes.
        progress = Math.min(1f, progress);
        progress = Math.max(0f, progress);
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }
}
