/*
 * A slider view that turns a touch position into an integer progress in [0, mMax] and draws a
 * track, a fill and a round thumb from two cached rectangles. updateRects rebuilds both rectangles
 * from the current size, padding and progress, and it runs before every draw and every touch step.
 * onSizeChanged picks the orientation and caps the thumb radius. Touches go through trackTouch
 * into setProgressInner, which clamps the value, stores it, redraws and tells the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The maker's seek bar: a track (mBgRect) filled up to the progress, with a round thumb
 * (mThumbRect). Subclasses draw over drawProgress and drawThumb. A view taller than wide runs
 * vertically, from the bottom up.
 */
public class SeekBar extends View {

    /**
     * Told of progress changes and of the start and end of a drag. Listeners written with the
     * no-argument forms of the tracking callbacks are reached through the defaults.
     */
    public interface OnSeekBarChangeListener {
        /**
         * Called only when the clamped value differs from the stored one; fromUser is true for
         * touch-driven changes and false for setProgress.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * The view calls this one-argument form; by default it forwards to the no-argument form,
         * so a listener that overrides either form is reached.
         */
        default void onStartTrackingTouch(SeekBar seekBar) {
            onStartTrackingTouch();
        }

        default void onStartTrackingTouch() {
        }

        default void onStopTrackingTouch(SeekBar seekBar) {
            onStopTrackingTouch();
        }

        default void onStopTrackingTouch() {
        }
    }

    /**
     * Upper bound of the progress, kept at zero or above by setMax; at 0 the bar ignores touches
     * and getFraction returns 0.
     */
    public int mMax = 100;
    public int mProgress;
    public boolean mPressed;
    public boolean isVertical;
    public int mProgressHeight;
    /**
     * The track, inset by thumbRadius at both ends so that the thumb circle stays inside the view
     * at 0 and at max.
     */
    public final Rect mBgRect = new Rect();
    /**
     * A square of side 2 * thumbRadius around the thumb; drawing uses only its centre, for both
     * the fill end and the circle.
     */
    public final Rect mThumbRect = new Rect();
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Drawable progressDrawable;
    public OnSeekBarChangeListener listener;
    /**
     * Starts at 8dp; onSizeChanged can only shrink it, so a later larger size keeps the smaller
     * radius.
     */
    public int thumbRadius;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels; Math.max keeps each at least 1 pixel,
        // since a density such as 0.1 would round 4dp down to 0.
        mProgressHeight = Math.max(1, (int) (4 * density));
        thumbRadius = Math.max(1, (int) (8 * density));
        // The track background is white at alpha 0x33, roughly a fifth opaque.
        bgPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // A negative max is stored as 0. Progress is pulled down to fit, but the listener is not
        // told and the rectangles catch up only at the next draw.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgressInner(progress, false);
    }

    /**
     * Clamps to [0, max], stores and redraws; the listener hears of a change only.
     */
    public void setProgressInner(int progress, boolean fromUser) {
        // Clamping comes before the equality check, so with max 100 and progress 100 a call with
        // 150 clamps to 100 and changes nothing.
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        updateRects();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    public float getFraction() {
        // Returns 0 when max is 0, which avoids a division by zero; for example progress 25 of max
        // 100 gives 0.25.
        return mMax > 0 ? (float) mProgress / mMax : 0f;
    }

    public void updateRects() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (isVertical) {
            int cx = getPaddingLeft() + w / 2;
            // For an odd track height the extra pixel goes to the right: height 5 gives 2 pixels
            // left of cx and 3 to the right.
            mBgRect.set(cx - mProgressHeight / 2, getPaddingTop() + thumbRadius, cx + (mProgressHeight + 1) / 2,
                    getPaddingTop() + h - thumbRadius);
            // Vertical bars fill from the bottom up: fraction 0 puts the thumb on mBgRect.bottom.
            // With a track from 10 to 110, fraction 0.25 gives cy = 110 - 25 = 85.
            int cy = (int) (mBgRect.bottom - getFraction() * mBgRect.height());
            mThumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        } else {
            int cy = getPaddingTop() + h / 2;
            mBgRect.set(getPaddingLeft() + thumbRadius, cy - mProgressHeight / 2, getPaddingLeft() + w - thumbRadius,
                    cy + (mProgressHeight + 1) / 2);
            // Example: track left 16, width 200, fraction 0.5 gives cx = 116.
            int cx = (int) (mBgRect.left + getFraction() * mBgRect.width());
            mThumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Orientation is chosen only here; a square view counts as horizontal.
        isVertical = h > w;
        // Fits the thumb to the shorter side: a 300x20 view with radius 24 gets min(24, 20 / 2) =
        // 10.
        thumbRadius = Math.max(1, Math.min(thumbRadius, Math.min(w, h) / 2));
        updateRects();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every frame so that changes which skip updateRects, such as setMax or new
        // padding, still show correctly.
        updateRects();
        drawProgress(canvas);
        drawThumb(canvas);
    }

    /**
     * The track and the filled part up to the progress.
     */
    public void drawProgress(Canvas canvas) {
        if (progressDrawable != null) {
            progressDrawable.setBounds(mBgRect);
            // The drawable gets the fill as a level from 0 to 10000, the range Android Drawable
            // levels use, so fraction 0.3 becomes level 3000; the paints are not used in this
            // branch.
            progressDrawable.setLevel((int) (getFraction() * 10000));
            progressDrawable.draw(canvas);
            return;
        }
        canvas.drawRect(mBgRect, bgPaint);
        if (isVertical) {
            // The vertical fill runs from the thumb centre down to the bottom of the track.
            canvas.drawRect(mBgRect.left, mThumbRect.centerY(), mBgRect.right, mBgRect.bottom, progressPaint);
        } else {
            canvas.drawRect(mBgRect.left, mBgRect.top, mThumbRect.centerX(), mBgRect.bottom, progressPaint);
        }
    }

    public void drawThumb(Canvas canvas) {
        canvas.drawCircle(mThumbRect.centerX(), mThumbRect.centerY(), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled bar or a zero max leaves the touch to other views.
        if (!isEnabled() || mMax <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                // Keeps a scrolling parent from taking over the gesture once a drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both apply the last touch position before the drag ends and the
                // listener is told of the stop.
                trackTouch(event);
                mPressed = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            // Other actions are still consumed, so the rest of the gesture stays with this view.
            default:
                return true;
        }
    }

    public void trackTouch(MotionEvent event) {
        // Refreshes the track first so the touch maps onto the current geometry.
        updateRects();
        float fraction;
        if (isVertical) {
            fraction = mBgRect.height() > 0 ? (mBgRect.bottom - event.getY()) / mBgRect.height() : 0f;
        } else {
            // Example: track left 16, width 200, touch x 166 gives 0.75; with max 100 that is
            // progress 75. A touch outside the track gives a fraction below 0 or above 1, which
            // the next line clamps.
            fraction = mBgRect.width() > 0 ? (event.getX() - mBgRect.left) / mBgRect.width() : 0f;
        }
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Math.round picks the nearest step, so on a max of 10 a fraction of 0.46 becomes 5.
        setProgressInner(Math.round(fraction * mMax), true);
    }
}
