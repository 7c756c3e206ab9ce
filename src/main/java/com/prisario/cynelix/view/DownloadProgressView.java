/*
 * Draws a circular download indicator in one of four integer states: 0 shows a full ring in the
 * default colour with the idle drawable, 1 a full ring with the wait drawable, 2 a background ring
 * with a progress arc and a percentage, and 3 draws nothing and refuses touches. The styled
 * attributes set the colours, sizes and drawables. onSizeChanged derives a centred square from
 * which both the ring rectangle and the inner drawable bounds are taken. Most setters invalidate
 * only when the changed property shows in the current state, while setProgress always does.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.q_2;

import res.DrawableLoader;
import androidx.core.graphics.drawable.DrawableCompat;
import app.graphics.GeometryUtils;
import app.res.ResourceIds;

public class DownloadProgressView extends View {

    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint;
    public final Rect drawableBounds;
    public final RectF arcRect;

    /**
     * Changed through setState, which redraws only when the value differs; values other than 0, 1
     * and 2 draw nothing.
     */
    public int state = 0;
    /**
     * A fraction of a full turn: 0.5 sweeps 180 degrees and shows "50%"; it is not clamped here.
     */
    public float progress = 0f;
    public String progressText = "0%";
    /**
     * Zero (transparent) means the drawable setters store drawables untinted.
     */
    public int tintColor;
    public final int strokeWidth;
    public int progressDefaultColor, progressBackgroundColor, progressColor;
    public int textColor;
    public float textSize;
    /**
     * Extra gap between the ring's stroke and the inner drawable.
     */
    public final int strokeInset;

    public Drawable waitDrawable, idleDrawable;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
        drawableBounds = new Rect();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsSlider);
        // tintColor is read before the drawables are loaded below, because setIdleDrawable and
        // setWaitDrawable consult it while tinting.
        tintColor = typedArray.getColor(3, 0);
        strokeInset = typedArray.getDimensionPixelOffset(2, 0);
        this.textSize = typedArray.getDimension(8, 6);
        strokeWidth = typedArray.getDimensionPixelOffset(6, 6);
        this.textColor = typedArray.getColor(7, Color.WHITE);
        this.progressBackgroundColor = typedArray.getColor(0, 0xCCFFFFFF);
        this.progressColor = typedArray.getColor(5, 0xFF40FF88);
        this.progressDefaultColor = typedArray.getColor(1, 0xFFFFFFFF);


        // A resource id of 0 means the attribute is absent, and the drawable stays null.
        int idleDrawableId = typedArray.getResourceId(4, 0);
        if (idleDrawableId != 0) {
            setIdleDrawable(DrawableLoader.getDrawable(context, idleDrawableId));
        }

        int waitDrawableId = typedArray.getResourceId(9, 0);
        if (waitDrawableId != 0) {
            setWaitDrawable(DrawableLoader.getDrawable(context, waitDrawableId));
        }
        typedArray.recycle();
        // With a size of 0 or less the paint keeps its default size, and onDraw skips the text.
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        textPaint.setColor(textColor);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (state == 2) {
            arcPaint.setColor(progressBackgroundColor);
            // A start angle of -90 puts the start at the top, and the sweep runs clockwise.
            canvas.drawArc(arcRect, -90, 360, false, arcPaint);
            arcPaint.setColor(progressColor);
            canvas.drawArc(arcRect, -90, progress * 360, false, arcPaint);
            if (textSize > 0 && progressText != null) {
                Paint paint = textPaint;
                float y = arcRect.centerY();
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // drawText positions by baseline, so the font metrics shift the baseline off the
                // arc centre to place the percentage near the middle of the ring.
                float textY = y - fontMetrics.descent;
                textY = GeometryUtils.addScaledDifference(fontMetrics.bottom, fontMetrics.top, 2f, textY);
                float halfText = (fontMetrics.ascent - fontMetrics.top) / 2f;
                float textStart = textY - halfText;
                canvas.drawText(progressText, arcRect.centerX(), textStart, paint);
            }
        } else {
            if (state == 0) {
                arcPaint.setColor(progressDefaultColor);
                canvas.drawArc(arcRect, -90, 360, false, arcPaint);
                if (idleDrawable != null) {
                    idleDrawable.setBounds(drawableBounds);
                    idleDrawable.draw(canvas);
                }
                arcPaint.setColor(progressDefaultColor);
            } else if (state == 1) {
                arcPaint.setColor(progressDefaultColor);
                canvas.drawArc(arcRect, -90, 360, false, arcPaint);
                if (waitDrawable != null) {
                    waitDrawable.setBounds(drawableBounds);
                    waitDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect rect = new Rect();
        // Example: w 200, h 120, no padding gives a 120 px square from x 40 to 160; with stroke 6
        // and inset 4, the drawable is inset 10 more, and the arc is inset 3 so that the centred
        // stroke stays inside the square.
        rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        int width = rect.width();
        int height = rect.height();
        int min = Math.min(width, height);
        rect.inset((width - min) / 2, (height - min) / 2);
        drawableBounds.set(rect);
        drawableBounds.inset(strokeInset + strokeWidth, strokeInset + strokeWidth);

        arcRect.set(rect);
        arcRect.inset(strokeWidth / 2f, strokeWidth / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing touches in state 3 means no click or press is registered there.
        if (state == 3) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setDrawableTintColor(int color) {
        tintColor = color;
        if (idleDrawable != null) {
            // mutate keeps the tint from reaching other users of the same drawable state.
            idleDrawable = idleDrawable.mutate();
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(tintColor));
        }
        if (waitDrawable != null) {
            waitDrawable = waitDrawable.mutate();
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(tintColor));
        }
        // Only states 0 and 1 show a drawable, so only they need a redraw.
        if (state == 1 || state == 0) {
            invalidate();
        }
    }

    public void setIdleDrawable(Drawable idleDrawable) {
        // A transparent tint or a null drawable stores it as given; otherwise a mutated copy is
        // tinted.
        if (tintColor == Color.TRANSPARENT || idleDrawable == null) {
            this.idleDrawable = idleDrawable;
        } else {
            idleDrawable = idleDrawable.mutate();
            this.idleDrawable = idleDrawable;
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(tintColor));
        }
        if (state == 0) {
            invalidate();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The int cast truncates the percentage: 0.456 becomes 45.
        this.progressText = q_2.g(new StringBuilder(), (int) (progress * 100), "%");
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        if (state == 2) {
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        if (state == 2) {
            invalidate();
        }
    }

    public void setProgressDefaultColor(int color) {
        this.progressDefaultColor = color;
        if (state == 0 || state == 1) {
            invalidate();
        }
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        if (state == 2) {
            invalidate();
        }
    }

    /**
     * A size of 0 or less keeps the paint's previous size, but onDraw then skips the text.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        if (state == 2) {
            invalidate();
        }
    }

    public void setWaitDrawable(Drawable waitDrawable) {
        if (tintColor == Color.TRANSPARENT || waitDrawable == null) {
            this.waitDrawable = waitDrawable;
        } else {
            waitDrawable = waitDrawable.mutate();
            this.waitDrawable = waitDrawable;
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(tintColor));
        }
        if (state == 1) {
            invalidate();
        }
    }
}
