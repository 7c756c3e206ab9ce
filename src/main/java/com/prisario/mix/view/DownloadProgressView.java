/*
 * Draws a circular download indicator whose look depends on one of four integer states. Idle and
 * wait show a full ring in the default color with an optional drawable centred inside it. Progress
 * shows a track ring, a clockwise arc from twelve o'clock and a percentage label, while disabled
 * draws nothing and ignores touches. Colors, sizes and drawables come from styled attributes in
 * the constructor and can be changed later through setters, each of which redraws only when the
 * current state shows the changed value. onDraw relies on the arc and drawable bounds that
 * onSizeChanged fills in.
 */
package com.prisario.mix.view;

import app.graphics.GeometryUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.res.ResourceIds;

import androidx.core.graphics.drawable.DrawableCompat;

import res.DrawableLoader;

public class DownloadProgressView extends View {

    // Values accepted by setState
    static final int STATE_IDLE = 0;
    static final int STATE_WAIT = 1;
    static final int STATE_PROGRESS = 2;
    static final int STATE_DISABLED = 3;

    /**
     * Read directly by onDraw and the subclass; setState redraws only when the value actually
     * changes.
     */
    public int state = STATE_IDLE;
    /**
     * Fraction of the ring to fill: onDraw sweeps progress * 360 degrees, so 0.25 draws a quarter
     * circle and 1 the whole ring.
     */
    public float progress = 0.0F;
    /**
     * Kept in step with progress by setProgress; onDraw skips the label when this is null.
     */
    public String progressText = "0%";
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of zero or less leaves the paint's text size untouched and hides the percentage
     * label in onDraw.
     */
    public float textSize;
    public final Paint textPaint;
    public final int strokeWidth;

    public int progressDefaultColor;
    public int progressBackgroundColor;
    public int progressColor;
    public int textColor;

    /**
     * Square ring bounds set by onSizeChanged, inset by half the stroke width so the stroke is not
     * clipped at the view's edges.
     */
    public final RectF arcBounds;
    /**
     * Square area inside the ring where the idle and wait drawables are placed.
     */
    public final Rect drawableBounds;

    public Drawable idleDrawable;
    public Drawable waitDrawable;
    /**
     * Zero means drawables passed to setIdleDrawable and setWaitDrawable are kept untinted.
     */
    public int tintColor;
    /**
     * Extra gap, in pixels, between the inner edge of the ring's stroke and the drawable bounds.
     */
    public final int ringInset;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcBounds = new RectF();
        drawableBounds = new Rect();
        // Indices below are positions in ResourceIds.attrsSlider; each getter returns the given
        // default when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsSlider);
        // Read before the drawables are loaded, because the drawable setters tint only when this
        // is already non-zero.
        tintColor = array.getColor(3, 0);
        ringInset = array.getDimensionPixelOffset(2, 0);
        textSize = array.getDimension(8, 6F);
        strokeWidth = array.getDimensionPixelOffset(6, 6);
        textColor = array.getColor(7, 0xFFFFFFFF);
        progressBackgroundColor = array.getColor(0, 0xCCFFFFFF);
        progressColor = array.getColor(5, 0xFF40FF88);
        progressDefaultColor = array.getColor(1, 0xFFFFFFFF);
        int idleDrawableId = array.getResourceId(4, 0);
        if (idleDrawableId != 0) {
            setIdleDrawable(DrawableLoader.load(context, idleDrawableId));
        }
        int waitDrawableId = array.getResourceId(9, 0);
        if (waitDrawableId != 0) {
            setWaitDrawable(DrawableLoader.load(context, waitDrawableId));
        }
        array.recycle();
        if (textSize > 0F) {
            textPaint.setTextSize(textSize);
        }
        textPaint.setColor(textColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both arcs start at -90 degrees, which is twelve o'clock, and sweep clockwise; the track
        // is drawn first so the progress arc lies on top of it.
        if (state == STATE_PROGRESS) {
            strokePaint.setColor(progressBackgroundColor);
            canvas.drawArc(arcBounds, -90F, 360, false, strokePaint);
            strokePaint.setColor(progressColor);
            canvas.drawArc(arcBounds, -90F, progress * 360F, false, strokePaint);
            if (textSize > 0 && progressText != null) {
                // Baseline that centres the text vertically inside the ring
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float textCenterY = GeometryUtils.mapRange(fontMetrics.bottom, fontMetrics.top, 2F,
                        arcBounds.centerY() - fontMetrics.descent)
                        - (fontMetrics.ascent - fontMetrics.top) / 2F;
                canvas.drawText(progressText, arcBounds.centerX(), textCenterY, textPaint);
            }
        } else if (state == STATE_IDLE) {
            // Idle and wait draw the same full ring and differ only in which drawable sits inside
            // it; the disabled state matches no branch and draws nothing.
            strokePaint.setColor(progressDefaultColor);
            canvas.drawArc(arcBounds, -90F, 360F, false, strokePaint);
            if (idleDrawable != null) {
                idleDrawable.setBounds(drawableBounds);
                idleDrawable.draw(canvas);
            }
            strokePaint.setColor(progressDefaultColor);
        } else if (state == STATE_WAIT) {
            strokePaint.setColor(progressDefaultColor);
            canvas.drawArc(arcBounds, -90F, 360F, false, strokePaint);
            if (waitDrawable != null) {
                waitDrawable.setBounds(drawableBounds);
                waitDrawable.draw(canvas);
            }
        }
    }

    /**
     * Builds the largest square that fits inside the padding, centred along the longer side. For
     * example, a 120x80 view with no padding and a 6-pixel stroke gets the square 20,0-100,80,
     * ring bounds 23,3-97,77 and, with ringInset 4, drawable bounds 30,10-90,70.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect rect = new Rect();
        rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        int size = Math.min(rect.width(), rect.height());
        rect.inset((rect.width() - size) / 2, (rect.height() - size) / 2);
        drawableBounds.set(rect);
        drawableBounds.inset(ringInset + strokeWidth, ringInset + strokeWidth);
        arcBounds.set(rect);
        arcBounds.inset(strokeWidth / 2F, strokeWidth / 2F);
    }

    /**
     * Returning false in the disabled state leaves the event unconsumed, so taps do not reach a
     * click listener set on this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (state == STATE_DISABLED)
            return false;
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Unlike the drawable setters, this applies whatever color it is given to both drawables;
     * mutate() gives each drawable its own state so the tint does not spread to other drawables
     * loaded from the same resource.
     */
    public void setDrawableTintColor(int tintColor) {
        this.tintColor = tintColor;
        if (idleDrawable != null) {
            idleDrawable = idleDrawable.mutate();
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(this.tintColor));
        }
        if (waitDrawable != null) {
            waitDrawable = waitDrawable.mutate();
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(this.tintColor));
        }
        // Only idle and wait show a drawable, so other states need no redraw.
        if ((state == STATE_WAIT) || state == STATE_IDLE) {
            invalidate();
        }
    }

    public void setIdleDrawable(Drawable drawable) {
        if (tintColor != 0 && drawable != null) {
            idleDrawable = drawable.mutate();
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(tintColor));
        } else {
            this.idleDrawable = drawable;
        }
        if (state == STATE_IDLE) {
            invalidate();
        }
    }

    /**
     * The label truncates toward zero, so 0.456 gives "45%" and 0.999 gives "99%"; this redraws
     * even when the progress state is not showing.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        this.progressText = ((int) (progress * 100F)) + "%";
        invalidate();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        if (state == STATE_PROGRESS) {
            invalidate();
        }
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        if (state == STATE_PROGRESS) {
            invalidate();
        }
    }

    public void setProgressDefaultColor(int progressDefaultColor) {
        this.progressDefaultColor = progressDefaultColor;
        if (state == STATE_WAIT || state == STATE_IDLE) {
            invalidate();
        }
    }

    /**
     * Repeated values are ignored, so only a real change triggers a redraw.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        if (state == STATE_PROGRESS) {
            invalidate();
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (this.textSize > 0F) {
            textPaint.setTextSize(textSize);
        }
        if (state == STATE_PROGRESS) {
            invalidate();
        }
    }

    public void setWaitDrawable(Drawable drawable) {
        if (tintColor != 0 && drawable != null) {
            waitDrawable = drawable.mutate();
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(tintColor));
        } else {
            this.waitDrawable = drawable;
        }
        if (state == STATE_WAIT) {
            invalidate();
        }
    }
}
