/*
 * Extends the shared SeekBar with three extras: a marker dot at a chosen progress value
 * (signProgress), a translucent halo behind the thumb while it is pressed, and a quick-tap
 * shortcut that snaps progress onto the marker. The marker is off whenever signProgress is outside
 * 0..mMax or mMax is not positive, and both drawing and touch handling check that same range. The
 * halo radius is set from the view height in onSizeChanged, so it stays zero until the first
 * layout.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.SeekBar;

import app.util3.DensityUtil;

public class MySeekBar extends SeekBar {
    /**
     * -1 turns the marker off, and so does any value above mMax.
     */
    public int signProgress = -1;
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint signPaint;
    public long pressTime;
    /**
     * Largest on-screen gap in pixels (8dp) between the current progress and the marker that still
     * lets a quick tap snap to it.
     */
    public final int tapSlop;
    public int radius;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0x30ffffff);
        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint.setStyle(Paint.Style.FILL);
        signPaint.setColor(Color.WHITE);
        tapSlop = DensityUtil.dipToPx(context, 8.0F);
    }

    public void setSignProgress(int signProgress) {
        this.signProgress = signProgress;
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        if (mPressed) {
            canvas.save();
            Rect mThumbRect = this.mThumbRect;
            // The halo is centred on the thumb rectangle with a radius of half the view height. It
            // is drawn before super so that the track and thumb paint over it.
            canvas.drawCircle((mThumbRect.left + mThumbRect.right) / 2, (mThumbRect.top + mThumbRect.bottom) / 2,
                    radius, shadowPaint);
            canvas.restore();
        }
        super.drawProgress(canvas);
    }

    @Override
    public final void drawThumb(Canvas canvas) {
        if (signProgress >= 0 && signProgress <= mMax && mMax > 0) {
            // Gives the fraction along the track. For example, 25 of mMax 100 gives 0.25, which
            // puts the dot 100px from the left of a 400px horizontal track; a vertical track
            // measures up from the bottom.
            float pro = (float) signProgress * 1.0f / mMax;
            float x = isVertical ? mBgRect.centerX() : (mBgRect.left + pro * mBgRect.width());
            float y = isVertical ? (mBgRect.bottom - pro * mBgRect.height()) : mBgRect.centerY();
            // The dot radius is two thirds of the track thickness.
            canvas.drawCircle(x, y, (isVertical ? mBgRect.width() : mBgRect.height()) * 2 / 3f, signPaint);
        }
        super.drawThumb(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = h / 2;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Super has already handled the event, so with the marker off only the normal seek
        // behaviour applies.
        if (!isEnabled() || signProgress < 0 || signProgress > mMax || mMax <= 0) {
            return result;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A quick tap close to the sign mark jumps to it
            int distance = Math.abs(getProgress() - signProgress);
            int screen = isVertical ? mBgRect.height() : mBgRect.width();
            // Turns the progress gap into pixels with integer division. For example, a gap of 2
            // out of mMax 100 on a 300px track gives 6px, which snaps only if it is below tapSlop.
            int totalLength = screen * distance / mMax;
            // Both limits must hold: release within 200ms of ACTION_DOWN and within tapSlop
            // pixels. A slow drag that ends near the marker stays where it was released.
            if (totalLength < tapSlop && (System.currentTimeMillis() - pressTime < 200)) {
                setProgressInner(signProgress, true);
            }
        }
        return result;
    }

    public void setShadowColor(int color) {
        if (shadowPaint != null) {
            shadowPaint.setColor(color);
        }
    }

    public void setSignColor(int color) {
        if (signPaint != null) {
            signPaint.setColor(color);
        }
    }
}
