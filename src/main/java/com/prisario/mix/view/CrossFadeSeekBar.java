/*
 * Draws a crossfader bar in two colours split around its centre, with the span on one side set by
 * how far progress sits from the middle. It also animates an arrow at one end when exactly one
 * deck is playing and the fader is at an extreme. Progress changes, window attach and detach, and
 * both playing setters all go through updateAnimation. updateAnimation derives playDirection and
 * starts or cancels one looping animator. Each animator tick stores animatedValue and invalidates,
 * and onDraw reads both values to place the arrows. Arrow size is set in onSizeChanged, so
 * arrowBounds stays empty until the first size change.
 */
package com.prisario.mix.view;

import res.DrawableLoader;
import graphics.Interpolation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import dj.music.mix.audio.effect.mixer.R;

public class CrossFadeSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Loaded once in the constructor; updateAnimation needs both non-null to start the animator,
     * while onDraw checks each one on its own.
     */
    public final Drawable leftArrow, rightArrow;

    /**
     * Changed through setLeftPlaying and setRightPlaying; an arrow can show only when exactly one
     * of these is true.
     */
    public boolean leftPlaying = false, rightPlaying = false;
    /**
     * Template rectangle at origin 0,0, sized in onSizeChanged; onDraw copies it into tempBounds
     * and offsets the copy, so this one keeps its origin across frames.
     */
    public final Rect arrowBounds = new Rect();
    public final Rect tempBounds = new Rect();

    /**
     * -1 when progress is at or below 0, 1 at or above max, 0 in between; recomputed by
     * updateAnimation and read by onDraw.
     */
    public int playDirection = 0;
    /**
     * Latest animator output in 0..1, scaling how far an arrow is pushed outward.
     */
    public float animatedValue;
    public ValueAnimator animator2;
    /**
     * Tracks window attachment so the animator runs only while attached.
     */
    public boolean attached;

    public CrossFadeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossFadeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        leftArrow = DrawableLoader.load(context, R.drawable.cross_fade_arrow_left);
        rightArrow = DrawableLoader.load(context, R.drawable.cross_fade_arrow_right);
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        float progressFraction;
        // With max of 0 or less the fraction is 0, which takes the first branch below.
        if (this.max > 0) {
            progressFraction = ((float) this.progress) / this.max;
        } else {
            progressFraction = 0f;
        }

        final RectF rect = progressRect;
        final RectF bounds = this.bounds;
        rect.set(bounds);
        float radius = vertical ? rect.width() : rect.height() / 2f;

        int disableColor = disabledColor;
        // Lower half: 0..0.5 is scaled to 0..1, so 25 of 100 gives 0.25 and then 0.5; the left
        // half is filled whole and the left edge of the right part comes from the interpolation.
        if (progressFraction < 0.5f) {
            progressFraction /= 0.5f;

            rect.right = bounds.centerX();
            rect.left = bounds.left;

            Paint p = paint;
            p.setColor(isEnabled() ? progressColorLeftBottom : disableColor);
            canvas.drawRoundRect(rect, radius, radius, p);

            rect.right = bounds.right;
            rect.left = Interpolation.interpolate(1, progressFraction, bounds.width() / 2f, bounds.centerX());

            // Clamp stops the rectangle from inverting if the interpolated left edge passes the
            // right edge.
            rect.left = rect.left > rect.right ? rect.right : rect.left;

            p.setColor(isEnabled() ? progressColorRightTop : disableColor);
            canvas.drawRoundRect(rect, radius, radius, p);
        } else {
            // Upper half: 75 of 100 gives (0.75 - 0.5) / 0.5 = 0.5; rect.width() on the next line
            // still equals the full bounds width because rect.right is unchanged since
            // rect.set(bounds), and the int cast truncates the new right edge.
            rect.left = bounds.left;
            rect.right = (int) Interpolation.interpolate(1, (progressFraction - 0.5f) / 0.5f, rect.width() / 2, bounds.left);
            rect.right = rect.right < rect.left ? rect.left : rect.right;
            paint.setColor(isEnabled() ? progressColorLeftBottom : disableColor);
            canvas.drawRoundRect(rect, radius, radius, paint);

            rect.right = bounds.right;
            rect.left = bounds.centerX();
            paint.setColor(isEnabled() ? progressColorRightTop : disableColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public final void applyProgress(int progress, boolean force) {
        // Runs after the superclass so the arrow animation follows every progress change.
        super.applyProgress(progress, force);
        updateAnimation();
    }

    public final void updateAnimation() {
        // Recomputes playDirection and starts or stops the looping arrow animation; an animator
        // that already exists is left running while an arrow stays enabled.
        playDirection = 0;

        int currentProgress = getProgress();
        if (currentProgress <= 0) {
            playDirection = -1;
        } else if (currentProgress >= getMax()) {
            playDirection = 1;
        }

        boolean enableLeft = leftPlaying && !rightPlaying && playDirection == 1;
        boolean enableRight = rightPlaying && !leftPlaying && playDirection == -1;

        if ((enableLeft || enableRight) && attached && leftArrow != null && rightArrow != null) {
            if (animator2 == null) {
                // Runs 0 to 1 and back to 0 every 2000 ms, repeating until cancelled in the else
                // branch.
                animator2 = ValueAnimator.ofFloat(0, 1, 0);
                animator2.addUpdateListener(this);
                animator2.setDuration(2000);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.setRepeatCount(ValueAnimator.INFINITE);

                animator2.start();
                return;
            }
        } else {
            if (animator2 != null) {
                // Listener removed before cancel, and the field cleared so the next enable builds
                // a fresh animator.
                animator2.removeUpdateListener(this);
                animator2.cancel();
                animator2 = null;
            }
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        animatedValue = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before updateAnimation so an enabled arrow starts animating once attached; detaching
        // clears it first so the animator is cancelled.
        attached = true;
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();
        final int pl = getPaddingLeft();
        final int pr = getPaddingRight();
        final int pt = getPaddingTop();
        final int pb = getPaddingBottom();

        // Nothing is drawn when padding leaves no content area.
        if (w - pl - pr <= 0 || h - pt - pb <= 0) {
            return;
        }

        boolean enableLeft = leftPlaying && !rightPlaying && playDirection == 1;
        boolean enableRight = rightPlaying && !leftPlaying && playDirection == -1;

        Drawable leftDrawable = leftArrow;
        final Rect arrowBounds = this.arrowBounds;
        final Rect tempBounds = this.tempBounds;

        if (leftDrawable != null && enableLeft) {
            // Left arrow starts at the left padding and moves left by up to half its width, using
            // integer division: a 60 px arrow with animatedValue 0.5 shifts by 30 * 0.5 = 15 px.
            int x_l = pl - (int) ((arrowBounds.width() / 2) * animatedValue);
            tempBounds.set(arrowBounds);
            tempBounds.offset(x_l, pt);
            leftDrawable.setBounds(tempBounds);
            leftDrawable.draw(canvas);
        }

        Drawable rightDrawable = rightArrow;
        if (rightDrawable != null && enableRight) {
            // Right arrow mirrors the left one, starting flush with the right padding and moving
            // right.
            int x_r = w - pr - arrowBounds.width() + (int) ((arrowBounds.width() / 2) * animatedValue);
            tempBounds.set(arrowBounds);
            tempBounds.offset(x_r, pt);
            rightDrawable.setBounds(tempBounds);
            rightDrawable.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        // Arrow height is the content height; arrowBounds stays unchanged when leftArrow is null.
        int y = h - pt - pb;

        Drawable leftDrawable = leftArrow;
        if (leftDrawable != null) {
            // The ratio is floating-point division before multiplying. A 48x24 drawable with y = 30 gives
            // a width of 60. Both arrows use the left drawable's size.
            int w_l = (int) (((float) leftDrawable.getIntrinsicWidth() / leftDrawable.getIntrinsicHeight()) * y);
            arrowBounds.set(0, 0, w_l, y);
        }
    }

    public void setLeftPlaying(boolean leftPlaying) {
        // Acts only on a real change, refreshing the animation before redrawing.
        if (this.leftPlaying != leftPlaying) {
            this.leftPlaying = leftPlaying;
            updateAnimation();
            invalidate();
        }

    }

    public void setRightPlaying(boolean rightPlaying) {
        if (this.rightPlaying != rightPlaying) {
            this.rightPlaying = rightPlaying;
            updateAnimation();
            invalidate();
        }
    }
}
