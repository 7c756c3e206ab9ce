/*
 * Draws a default album image and a logo, both rotated by rotation around the centre of a square
 * fitted into the padded view. The spin is an ObjectAnimator that drives setRotateDegrees through
 * the "rotateDegrees" property, while a drag changes rotation directly from touch angles.
 * updateRotateAnimation alone starts or cancels the animator, and it runs only while rotation is
 * enabled, the view is attached and no drag is in progress. Attach and detach, the enable setters
 * and touch gestures each call it after changing its inputs. The layout rectangles are computed in
 * onSizeChanged and setLogoSizeFactor before drawing reads them.
 */
package com.prisario.mix.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

/**
 * Disc of the auto mixer: an album inside a stroke ring with a logo in the middle. It spins while
 * rotation is enabled and, when dragging is enabled, can be turned by hand.
 */
public class AutoMixRotateAlbumView extends View {
    public AlbumRotateListener albumRotateListener;
    public Drawable defaultAlbumDrawable;
    public Drawable logoDrawable;
    public Drawable indicatorDrawable;
    public float logoSizeFactor = 1.0f;
    public float strokeSize;
    /**
     * Degrees. setRotateDegrees keeps it within (-360, 360) because Java's % keeps the sign: 400
     * becomes 40 and -30 stays -30.
     */
    public float rotation;
    public boolean dragEnabled = true;
    public boolean rotateEnabled;
    /**
     * true from the first move of a gesture until its up or cancel. While true, the spin animation
     * is stopped.
     */
    public boolean dragging;
    public boolean attached;
    public ObjectAnimator rotateAnimator;
    /** The whole disc. */
    public final Rect albumRect = new Rect();
    /** The album inside the stroke ring. */
    public final Rect strokeRect = new Rect();
    public final Rect logoRect = new Rect();
    public final Rect indicatorRect = new Rect();
    public final PointF lastTouch = new PointF();

    public AutoMixRotateAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cancels and drops the animator when any condition fails. When all hold and none exists, it
     * creates one starting from the current rotation, so the spin resumes where a drag or pause
     * left the disc.
     */
    public final void updateRotateAnimation() {
        if (!rotateEnabled || dragging || !attached) {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        } else if (rotateAnimator == null) {
            // Each cycle runs from rotation to rotation + 359 in 2.5 s at constant speed, then
            // restarts at the start value, repeating until cancelled.
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotateDegrees", rotation, rotation + 359);
            rotateAnimator.setDuration(2500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    @Keep
    public void setRotateDegrees(float degrees) {
        this.rotation = degrees % 360;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Starts the spin if rotation is enabled and no drag is running.
        updateRotateAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // attached is now false, so any running animator is cancelled and released.
        updateRotateAnimation();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits a centred square into the padded area. For w=300 and h=200 with no padding, size is
        // 200 and albumRect is (50, 0, 250, 200).
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        int l = getPaddingLeft() + (width - size) / 2;
        int t = getPaddingTop() + (height - size) / 2;
        albumRect.set(l, t, l + size, t + size);
        strokeRect.set(albumRect);
        // The ring is drawn just outside strokeRect, so the album leaves room for it.
        int stroke = (int) Math.ceil(strokeSize);
        // The ceiling keeps a fractional stroke from being cut short: strokeSize 2.5 insets 3 px
        // on each side.
        strokeRect.inset(stroke, stroke);
        logoRect.set(albumRect);
        // Shrinks the logo around the centre. On a 200 px disc, factor 0.5 insets 50 px per side
        // for a 100 px logo, and factor 1.0 insets 0.
        int offset = (int) (logoRect.width() * (1.0f - logoSizeFactor) / 2);
        logoRect.inset(offset, offset);
        indicatorRect.setEmpty();
        // Stays empty unless an indicator with a positive intrinsic width is set. Otherwise it
        // sits in the top-right corner of the disc at its intrinsic size.
        if (indicatorDrawable != null && indicatorDrawable.getIntrinsicWidth() > 0) {
            indicatorRect.set(albumRect.right - indicatorDrawable.getIntrinsicWidth(), albumRect.top,
                    albumRect.right, albumRect.top + indicatorDrawable.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save, with restore in finally, keeps the rotation from carrying into later drawing even
        // if a drawable throws.
        canvas.save();
        try {
            canvas.rotate(rotation, albumRect.centerX(), albumRect.centerY());
            if (defaultAlbumDrawable != null) {
                defaultAlbumDrawable.setBounds(strokeRect);
                defaultAlbumDrawable.draw(canvas);
            }
            if (logoDrawable != null) {
                logoDrawable.setBounds(logoRect);
                logoDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off, touches get the default View handling.
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(x, y);
                break;
            // The first move turns a tap into a drag and stops the spin.
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    dragging = true;
                    updateRotateAnimation();
                }
                // The turn is the angle between the last and the current touch around the centre.
                float cx = albumRect.centerX();
                float cy = albumRect.centerY();
                // atan2 gives each touch's angle around the centre. With the centre at (100,100),
                // moving from (200,100), angle 0, to (100,200), angle 90°, adds 90°. A step from
                // 179° to -179° adds -358°, which draws the same as +2°.
                double before = Math.atan2(lastTouch.y - cy, lastTouch.x - cx);
                double after = Math.atan2(y - cy, x - cx);
                setRotateDegrees(rotation + (float) Math.toDegrees(after - before));
                lastTouch.set(x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag's end restarts the spin if allowed. An up with no move counts as a click,
                // and a cancel with no move does nothing.
                if (dragging) {
                    dragging = false;
                    updateRotateAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // Returning true keeps the view receiving the gesture's later events.
        return true;
    }

    public void setDefaultAlbumResource(int albumRes) {
        this.defaultAlbumDrawable = ContextCompat.getDrawable(getContext(), albumRes);
        invalidate();
    }

    public void setLogoResource(int logoRes) {
        this.logoDrawable = ContextCompat.getDrawable(getContext(), logoRes);
        invalidate();
    }

    public void setLogoSizeFactor(float logoSizeFactor) {
        this.logoSizeFactor = logoSizeFactor;
        // Rebuilt from the current albumRect so the change shows without a new layout. Before the
        // first layout albumRect is empty, and onSizeChanged recomputes it with this factor.
        logoRect.set(albumRect);
        int offset = (int) (logoRect.width() * (1.0f - logoSizeFactor) / 2);
        logoRect.inset(offset, offset);
        invalidate();
    }

    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
        // Turning dragging off mid-gesture ends the drag, so the update below can resume the spin.
        if (!enable && dragging) {
            dragging = false;
        }
        updateRotateAnimation();
    }

    public void setRotateEnable(boolean enable) {
        this.rotateEnabled = enable;
        updateRotateAnimation();
    }

    public void setOnAlbumRotateListener(AlbumRotateListener albumRotateListener) {
        this.albumRotateListener = albumRotateListener;
    }

    public interface AlbumRotateListener {
    }
}
