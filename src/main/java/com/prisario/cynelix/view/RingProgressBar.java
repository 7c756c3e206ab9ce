/*
 * Draws a circular progress indicator: a full ring in backgroundColor, then an arc in
 * progressColor covering progress/max of the circle, starting at the top. Attributes come from
 * ResourceIds.attrsRadio. onDraw recomputes the radius from the padded size on each draw, and
 * drawRing rotates the canvas so the arc starts at 12 o'clock. setProgress clamps and redraws, and
 * setProgressWidthAnimator animates from 0 to a target over one second.
 */
package com.prisario.cynelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res.ResourceIds;

public class RingProgressBar extends View {
    public ValueAnimator progressAnimator;
    public final RectF arcRect;
    public final Path path;
    public final Paint paint;
    public int max;
    public int progress;
    public int progressColor;

    public float strokeWidth;
    public int backgroundColor;

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These defaults apply when attrs is null. When attrs are given, progress falls back to 0
        // instead of 50.
        this.strokeWidth = 30.0F;
        this.max = 100;
        this.progress = 50;
        this.backgroundColor = -1;
        this.progressColor = -16711936;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsRadio);
            this.progress = array.getInt(2, 0);
            this.max = array.getInt(1, 100);
            this.progressColor = array.getColor(3, -16711936);
            this.backgroundColor = array.getColor(0, -1);
            this.strokeWidth = array.getDimension(4, 30.0F);
            array.recycle();
        }

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // onDraw switches the style to STROKE before drawing, so the ring is drawn as an outline
        // whose width is strokeWidth.
        this.paint.setStyle(Paint.Style.FILL);
        // A ROUND cap gives the progress arc rounded ends.
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.path = new Path();
        this.arcRect = new RectF();
    }

    // draws an arc starting at 12 o'clock, sweep given as a fraction of a full circle
    public final void drawRing(Canvas canvas, int cx, int cy, float radius, float sweep) {
        // save and restore confine the rotation to this call. Rotating by -90 degrees moves angle
        // 0 from 3 o'clock to 12, and addArc sweeps clockwise from there.
        canvas.save();
        canvas.rotate(-90.0F, (float) cx, (float) cy);
        this.path.reset();
        RectF rect = this.arcRect;
        // A zero-size rect at the center, inset by -radius, grows into a square with sides of
        // 2×radius around the center.
        rect.set((float) cx, (float) cy, (float) cx, (float) cy);
        rect.inset(-radius, -radius);
        // For example, a sweep of 0.25 draws a 90-degree arc.
        this.path.addArc(rect, 0.0F, sweep * 360.0F);
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;
        float radius = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight());
        float maxRadius = (float) (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());
        // The stroke is centered on the radius, so half its width is subtracted to keep it inside
        // the view. For example, 300×200 with no padding gives 200/2=100, and with stroke 30 the
        // radius is 85. The int cast truncates odd sizes, so 201/2 becomes 100.
        radius = (float) ((int) (Math.min(radius, maxRadius) / (float) 2)) - this.strokeWidth / (float) 2;
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.backgroundColor);
        this.drawRing(canvas, centerX, centerY, radius, 1.0F);
        // With a max of zero or less only the background ring is drawn, which avoids dividing by
        // max.
        if (this.max > 0) {
            float sweep = (float) this.progress * 1.0F / (float) this.max;
            this.paint.setColor(this.progressColor);
            this.drawRing(canvas, centerX, centerY, radius, sweep);
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.invalidate();
    }

    public void setMax(int value) {
        // The current progress is not clamped again against the new max.
        if (this.max != value) {
            this.max = value;
            this.invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamps to 0..max; with max 100, 150 becomes 100 and -3 becomes 0.
        progress = Math.min(this.max, Math.max(0, progress));
        if (this.progress != progress) {
            this.progress = progress;
            this.invalidate();

        }
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.invalidate();
    }

    public void setProgressWidthAnimator(int progress) {
        if (this.progressAnimator != null) {
            // Cancelling lets each call restart from zero, and the single animator and its
            // listener are reused across calls.
            this.progressAnimator.cancel();
        } else {
            this.progressAnimator = new ValueAnimator();
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    RingProgressBar.this.setProgress(value);
                }
            });
            this.progressAnimator.setDuration(1000L);
        }

        // For example, a target of 75 is reached over 1000 ms, going through setProgress so every
        // step is clamped.
        this.progressAnimator.setIntValues(new int[]{0, progress});
        this.progressAnimator.start();
    }
}
