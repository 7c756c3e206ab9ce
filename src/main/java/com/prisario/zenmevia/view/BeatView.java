/*
 * Draws a ring of beat segments with a rotating hand, or a countdown arc in wait mode, both
 * starting at the top. In beat mode, beatCount segments split the circle with gaps, and while
 * playing, the segment under the hand's angle takes the active colour. One full turn lasts 2000 ms
 * times beatCount/4, divided by tempo. setPlayState starts or stops the wall-clock timer, and
 * onDraw keeps requesting frames while playing. In wait mode an arc fills from elapsed time over
 * waitDuration, and playing is cleared once it is full, which ends the redraw loop.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.util3.DensityUtil;

import res.StyleableIds;

public class BeatView extends View {
    public int defaultColor = -1;
    public int workColor = Color.BLACK;
    public int activeColor = -65536;
    public int indicatorColor = Color.BLACK;

    /**
     * Gap angles in degrees per segment: the first for beatCount 4, the second for 8, the third
     * for 12 or more.
     */
    public int oneBeatWidth = 24;
    public int twoBeatWidth = 16;
    public int fourBeatWidth = 12;
    public float arcWidth = 5;
    public float indicatorRadius = 5;
    public float indicatorStrokeWidth = 5;
    public float indicatorInset = 5;
    public int waitBackgroundColor = Color.BLACK;
    public int waitColor = -65536;
    public int tabColor = -1;

    public int beatCount = 4;
    public float tempo = 1f;
    public boolean waitMode = false;
    public int waitDuration;

    public long elapsed;
    public long startTime;
    public boolean playing;
    public boolean showIndicator = false;

    public final Paint paint;
    public final RectF bounds;

    public BeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices are positions in the Panel styleable; gap widths are read as plain ints and
        // sizes as dimensions defaulting to 5 dp.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Panel);
        showIndicator = ta.getBoolean(2, false);
        defaultColor = ta.getColor(3, defaultColor);
        workColor = ta.getColor(14, workColor);
        activeColor = ta.getColor(0, activeColor);
        indicatorColor = ta.getColor(4, indicatorColor);
        oneBeatWidth = ta.getInt(8, 24);
        twoBeatWidth = ta.getInt(9, 16);
        fourBeatWidth = ta.getInt(10, 12);
        arcWidth = ta.getDimension(1, DensityUtil.dpToPx(context, arcWidth));
        indicatorRadius = ta.getDimension(5, DensityUtil.dpToPx(context, 5));
        indicatorStrokeWidth = ta.getDimension(7, DensityUtil.dpToPx(context, 5));
        indicatorInset = ta.getDimension(6, DensityUtil.dpToPx(context, 5));
        waitBackgroundColor = ta.getColor(12, waitBackgroundColor);
        waitColor = ta.getColor(13, waitColor);
        tabColor = ta.getColor(11, tabColor);
        ta.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Counts that are not positive multiples of 4 draw nothing; setBeatCount already refuses
        // them, so this guards the public field set directly.
        if (beatCount < 4 || beatCount % 4 != 0) {
            return;
        }
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int w = getWidth() - l - getPaddingRight();
        int h = getHeight() - t - getPaddingBottom();
        // Uses the largest centred square in the padded area, inset by half the arc width so the
        // stroke stays inside it.
        int size = Math.min(w, h);
        float left = l + (w - size) / 2.0f;
        float top = t + (h - size) / 2.0f;
        bounds.set(left, top, left + size, top + size);
        float r = arcWidth / 2;
        bounds.inset(r, r);

        canvas.save();
        // Rotating by -90° moves angle 0 from three o'clock to twelve o'clock, so every arc and
        // the hand start at the top.
        canvas.rotate(-90f, bounds.centerX(), bounds.centerY());
        if (waitMode) {
            // A waitDuration of 0 or less counts as 1 ms, so the division below never divides by
            // zero.
            int d = waitDuration > 0 ? waitDuration : 1;
            // Angle swept so far: elapsed 1500 of 3000 ms gives 180°.
            float o = elapsed * 1.0f / d * 360;
            if (o >= 360) {
                // Clearing playing ends the redraw loop at the bottom of onDraw after this frame.
                playing = false;
            }
            paint.setStrokeWidth(arcWidth);
            paint.setColor(waitBackgroundColor);
            canvas.drawArc(bounds, 0, 360, false, paint);
            paint.setColor(waitColor);
            // The first 270° are drawn in the wait colour, and anything past that is drawn in
            // tabColor.
            if (o < 270) {
                canvas.drawArc(bounds, 0, o, false, paint);
            } else {
                canvas.drawArc(bounds, 0, 270, false, paint);
                paint.setColor(tabColor);
                canvas.drawArc(bounds, 270, o - 270, false, paint);
            }
        } else {
            int beatsPerBar = beatCount / 4;
            // Bar length in ms is 2000 × beatCount/4 over tempo, truncated to int; e.g. beatCount
            // 8 at tempo 2 gives 2000.
            int oneBarDuration = (int) (2000 * beatsPerBar / (tempo <= 0 ? 1.0f : tempo));
            // Hand angle within the current bar: elapsed 2500 with a 2000 ms bar gives 500/2000 ×
            // 360 = 90°.
            float o = elapsed % oneBarDuration * 1.0f / oneBarDuration * 360;
            paint.setStrokeWidth(arcWidth);
            float w2 = beatsPerBar == 1 ? oneBeatWidth : beatsPerBar == 2 ? twoBeatWidth : fourBeatWidth;
            if (w2 * beatCount >= 360) {
                // Too many beats for this gap: gaps and segments share the circle equally.
                w2 = 180f / beatCount;
            }
            float beforeAngle = 1.0f * w2 / 2;//每次绘制前需要偏移的角度
            // Each gap equals w2 and each segment takes the rest; for example, 4 beats with w2 24
            // give 66° segments starting at 12, 102, 192 and 282. The sweep stays positive because
            // w2 × beatCount is kept below 360.
            float sweepAngle = (360 - beforeAngle * 2 * beatCount) / beatCount;
            for (int i = 0; i < beatCount; i++) {
                float startAngle = beforeAngle + (beforeAngle * 2 + sweepAngle) * i;
                float endAngle = startAngle + sweepAngle;
                if (playing) {
                    // A segment lights only while the hand lies within its span; when the hand is
                    // in a gap, no segment lights.
                    if (o >= startAngle && o <= endAngle) {
                        paint.setColor(activeColor);
                    } else {
                        paint.setColor(workColor);
                    }
                } else {
                    paint.setColor(defaultColor);
                }
                canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
            }
            // The hub and hand show while playing, or at all times when the showIndicator
            // attribute is set.
            if (showIndicator || playing) {
                paint.setColor(indicatorColor);
                paint.setStrokeWidth(indicatorStrokeWidth);
                float cx = bounds.centerX();
                float cy = bounds.centerY();
                canvas.drawCircle(cx, cy, indicatorRadius, paint);
                canvas.save();
                canvas.rotate(o, cx, cy);
                // The hand stops short of the ring by the arc width plus indicatorInset.
                canvas.drawLine(cx, cy, bounds.right - arcWidth - indicatorInset, cy, paint);
                canvas.restore();
            }
        }
        canvas.restore();
        if (playing) {
            // elapsed is refreshed after drawing, so each frame shows the time read by the
            // previous one, and the first frame after a start shows elapsed 0.
            elapsed = System.currentTimeMillis() - startTime;
            invalidate();
        }
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setARCWidth(float arcWidth) {
        this.arcWidth = arcWidth;
        invalidate();
    }

    public void setBeatCount(int beatCount) {
        if (beatCount < 4 || beatCount % 4 != 0) {
            Log.w("myout", "Invalid beatCount");
            return;
        }
        this.beatCount = beatCount;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Only a real change of state resets the timer, so repeated play calls do not restart the
     * hand.
     */
    public void setPlayState(boolean playing) {
        if (playing) {
            if (!this.playing) {
                this.playing = true;
                elapsed = 0;
                startTime = System.currentTimeMillis();
                invalidate();
            }
        } else {
            if (this.playing) {
                this.playing = false;
                elapsed = 0;
                invalidate();
            }
        }
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        invalidate();
    }

    public void setTempo(float tempo) {
        // A tempo of 0 or less is rejected, and the previous tempo stays in use.
        if (tempo <= 0) {
            Log.w("myout", "Invalid bpm");
            return;
        }
        this.tempo = tempo;
        invalidate();
    }

    public void setWaitBackgroundColor(int waitBackgroundColor) {
        this.waitBackgroundColor = waitBackgroundColor;
        invalidate();
    }

    public void setWaitColor(int waitColor) {
        this.waitColor = waitColor;
        invalidate();
    }

    public void setWaitDuration(int waitDuration) {
        // No redraw is requested here; the new duration takes effect on the next frame.
        this.waitDuration = waitDuration;
    }

    public void setWaitMode(boolean waitMode) {
        this.waitMode = waitMode;
        // Switching mode always stops the timer, and elapsed only advances again after
        // setPlayState(true).
        playing = false;
        elapsed = 0;
        invalidate();
    }

    public void setWorkColor(int workColor) {
        this.workColor = workColor;
        invalidate();
    }
}
