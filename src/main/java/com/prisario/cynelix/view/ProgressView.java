/*
 * Draws a horizontal bar: a track that fills the padded area and, over it, a fill covering
 * progress/max of that track, with optional rounded corners. The constructor reads colors, max,
 * progress and corner radius from ResourceIds.attrsSwitch. onSizeChanged computes trackRect.
 * onDraw draws the track, sizes the fill, lets updateColor choose the paint (a hook subclasses
 * override), and draws the fill. setProgress clamps its value and redraws only on change.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.util3.ContextUtils;

import app.res.ResourceIds;

public class ProgressView extends View {
    public final RectF trackRect;

    public final RectF progressRect;
    public final Paint progressPaint;
    public final Paint trackPaint;
    public int disabledColor;
    public int max;
    public int progress;
    public int progressColor;
    public int trackColor;
    public float cornerRadius;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults apply when attrs is null, and the same values are the fallbacks for
        // missing attributes.
        this.trackColor = -16777216;
        this.progressColor = -16776961;
        this.disabledColor = -8355712;
        this.max = 1000;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsSwitch);
            this.trackColor = array.getColor(1, -16777216);
            this.progressColor = array.getColor(2, -16776961);
            this.disabledColor = array.getColor(3, -8355712);
            // max is read before progress. If the progress attribute is absent, progress keeps its
            // field value of 0.
            this.max = array.getInteger(4, 1000);
            this.progress = array.getInteger(0, this.progress);
            this.cornerRadius = array.getDimension(5, 0.0F);
            array.recycle();
        }

        this.trackRect = new RectF();
        this.progressRect = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.trackPaint = new Paint(1);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.progressPaint = new Paint(1);
        this.progressPaint.setStyle(Paint.Style.FILL);
    }

    public void updateColor() {
        this.progressPaint.setColor(this.isEnabled() ? this.progressColor : this.disabledColor);
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF trackRect = this.trackRect;
        // The track is empty before the first size change, or when padding uses up the whole size;
        // in that case nothing is drawn.
        if (!trackRect.isEmpty()) {
            Paint trackPaint = this.trackPaint;
            trackPaint.setColor(this.trackColor);
            float radius = this.cornerRadius;
            if (radius > 0.0F) {
                canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
            } else {
                canvas.drawRect(trackRect, trackPaint);
            }

            float fraction = 0.0F;
            int max = this.max;
            // A max of zero or less leaves fraction at 0, which avoids dividing by it.
            if (max > 0) {
                // For example, progress 250 with max 1000 gives 0.25, so a 400 px track gets a 100
                // px fill.
                fraction = (float) this.progress * 1.0F / (float) max;
            }

            // updateColor is called on every draw, so a change in the enabled state shows on the
            // next redraw.
            this.updateColor();
            RectF progressRect = this.progressRect;
            // The fill starts as a copy of the track, and then only one horizontal edge is moved.
            progressRect.set(trackRect);
            // right-to-left layouts fill from the right edge
            if (ContextUtils.isRtlLayout(this.getContext())) {
                progressRect.left = progressRect.right - trackRect.width() * fraction;
            } else {
                progressRect.right = progressRect.left + trackRect.width() * fraction;
            }

            Paint progressPaint = this.progressPaint;
            if (this.cornerRadius > 0.0F) {
                canvas.drawRoundRect(progressRect, this.cornerRadius, this.cornerRadius, progressPaint);
            } else {
                canvas.drawRect(progressRect, progressPaint);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When padding exceeds the size these values go negative, the rect is then empty, and
        // onDraw skips drawing.
        int usedWidth = w - this.getPaddingLeft() - this.getPaddingRight();
        int usedHeight = h - this.getPaddingTop() - this.getPaddingBottom();
        RectF trackRect = this.trackRect;
        trackRect.set(0.0F, 0.0F, (float) usedWidth, (float) usedHeight);
        // offsetTo shifts the padded-size rect so that it starts inside the padding.
        trackRect.offsetTo((float) this.getPaddingLeft(), (float) this.getPaddingTop());
    }

    @Keep
    public void setProgress(int progress) {
        // Values are clamped to 0..max; with max 1000, 1500 becomes 1000 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }

        int max = this.max;
        if (progress > max) {
            progress = max;
        }

        if (this.progress != progress) {
            this.progress = progress;
            this.invalidate();
        }

    }
}
