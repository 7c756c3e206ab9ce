/*
 * Draws a square disc image that turns about its center, plus an indicator image drawn unrotated
 * over it, and turns finger drags on the disc into rotation and seeking of an audio deck.
 * onSizeChanged derives every bounds rect from the size, the padding and the factor fields, so the
 * indicator drawable, factors and stroke size must be set before layout or wait for the next size
 * change. updateRotateAnimation alone starts or stops the endless spin and is rerun on each change
 * of rotateEnabled, dragEnabled, attachment, drag state or duration. Touch handling pauses the
 * deck at touch down, seeks on each move and resumes it at release if it had been playing. It
 * reaches the deck by casting the listener and limiter to TurntablePanel and TouchLimiter.
 */
package com.prisario.mix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.effect.AudioPlayer;
import app.effect.ui.TurntablePanel;
import audio.player.BassPlayer;
import dj.music.mix.audio.effect.mixer.R;
import res.DrawableLoader;
import touch.TouchLimiter;

public class RotateAlbumView extends View
        implements ValueAnimator.AnimatorUpdateListener {
    public AlbumRotateListener albumRotateListener;
    public RotateTouchLimiter rotateTouchLimiter;
    public Drawable albumDrawable;
    public Drawable albumTextureDrawable;
    public Drawable indicatorDrawable;
    public Drawable logoDrawable;
    public Drawable idleAlbumDrawable;
    public Drawable idleLogoDrawable;
    public Drawable defaultAlbumDrawable;
    /**
     * Indicator height as a fraction of the disc height; read only in onSizeChanged.
     */
    public float indicatorHeightFactor = 0.75f;
    /**
     * Logo side as a fraction of the disc side: 1 fills the disc and 0.5 insets it by a quarter on
     * each side. Read only in onSizeChanged.
     */
    public float logoSizeFactor = 1.0f;
    public boolean dragEnabled = true;
    public float rotateDegrees;
    /**
     * Milliseconds per animated turn, also used in onTouchEvent to convert drag angle into seek
     * time.
     */
    public int rotateDuration = 2500;
    /**
     * Pixels cut from each side of albumBounds to form albumInnerBounds, where the album art is
     * drawn and touches count as inside.
     */
    public int albumStrokeSize;
    public boolean rotateEnabled;
    public float indicatorStartAngle;
    public final PointF touchDownPoint = new PointF();
    public final PointF startVector = new PointF();
    public final PointF currentVector = new PointF();
    public final Rect albumBounds = new Rect();
    public final Rect albumInnerBounds = new Rect();
    public final Rect indicatorBounds = new Rect();
    public final Rect logoBounds = new Rect();
    /**
     * Fractions of indicatorBounds that locate the indicator's start and end points; onSizeChanged
     * turns them into indicatorStart and indicatorEnd.
     */
    public final PointF indicatorStartFraction = new PointF();
    public final PointF indicatorEndFraction = new PointF();
    public final PointF indicatorStart = new PointF();
    public final PointF indicatorEnd = new PointF();
    public final RectF indicatorHitRect = new RectF();
    public final int touchSlop;
    // animators
    public final ValueAnimator indicatorAnimator = new ValueAnimator();
    public ObjectAnimator rotateAnimator;
    /**
     * progress is the settled value and animatedProgress the value while indicatorAnimator runs;
     * the end listener copies the latter into the former.
     */
    public float progress;
    public float animatedProgress;
    public boolean touchOnIndicator;
    public boolean isDragging;
    /**
     * Set through setInterruptDrag to ignore further moves of the current gesture; cleared at each
     * touch down.
     */
    public boolean interruptDragFlag;
    public boolean attached;

    public RotateAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorAnimator.setDuration(400);
        indicatorAnimator.addUpdateListener(this);
        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Runs on a cancel as well as a normal end, so progress keeps whatever value the
                // animation had reached.
                progress = animatedProgress;
                invalidate();
            }
        });

        albumStrokeSize = context.getResources().getDimensionPixelSize(R.dimen.play_rotate_cd_outside_padding);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Gives the angle in degrees between (x1, y1) and the vertical vector (0, y2), negative when
     * x1 > 0. Called with y2 equal to y1, the result lies within plus or minus 90: (1, 1, 1) gives
     * -45 and (-1, -1, -1) gives 45. A zero y2 or a zero vector yields NaN.
     */
    public static float angleBetween(float x1, float y1, float y2) {
        double angle = Math.acos((x1 * 0 + y1 * y2) / (Math.sqrt(y1 * y1 + x1 * x1) * Math.sqrt(y2 * y2 + 0 * 0))) * 180 / Math.PI;
        return (float) (x1 > 0 ? -angle : angle);
    }

    /**
     * Rotates indicatorEnd about indicatorStart by rotateDegree, clockwise on screen, and centers
     * the square hit area on the result. With start (0, 0) and end (0, 100), a 90 degree turn
     * moves the point to (-100, 0).
     */
    public final void placeIndicator(double rotateDegree) {
        double radian = Math.PI * rotateDegree / 180;

        double sinX = indicatorStart.x;
        double sinY = indicatorStart.y;

        double x = sinX + (indicatorEnd.x - indicatorStart.x) * Math.cos(radian) - (indicatorEnd.y - indicatorStart.y) * Math.sin(radian);
        double y = sinY + (indicatorEnd.x - indicatorStart.x) * Math.sin(radian) + (indicatorEnd.y - indicatorStart.y) * Math.cos(radian);

        // The radius is negative so that inset grows the empty rect outward: a 40 pixel wide
        // indicator at (300, 120) gives (280, 100, 320, 140).
        int radius = -indicatorBounds.width() / 2;
        indicatorHitRect.setEmpty();
        indicatorHitRect.offsetTo((float) x, (float) y);
        indicatorHitRect.inset(radius, radius);
    }

    public final void updateRotateAnimation() {
        // The spin runs only while enabled, not dragging, attached and in drag mode; any other
        // case drops the animator so a later call builds a fresh one from the current angle.
        if (!rotateEnabled || isDragging || !attached || !dragEnabled) {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        } else {
            if (rotateAnimator == null) {
                // ObjectAnimator calls setRotateDegrees by this property name, and that setter
                // wraps with % 360, so 350 to 709 draws as 350 through 349. Each repeat restarts
                // from the start value.
                rotateAnimator = ObjectAnimator.ofFloat(this, "rotateDegrees", rotateDegrees, rotateDegrees + 359);
                rotateAnimator.setDuration(getRotateDuration());
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.start();
            }
        }
    }

    /**
     * Uses the distance from the inner center, truncated to int: for an inner rect 200 wide
     * centered at (150, 150), the point (240, 150) is 90 away and counts as inside.
     */
    public final boolean isInsideAlbum(float x, float y) {
        float cx = x - albumInnerBounds.centerX();
        float cy = y - albumInnerBounds.centerY();
        int d = (int) Math.sqrt(cx * cx + cy * cy);
        return d < albumInnerBounds.width() / 2;
    }

    public int getRotateDuration() {
        // Falls back to 2500 because the public field can be set directly to zero or less.
        return rotateDuration <= 0 ? 2500 : rotateDuration;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        animatedProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRotateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRotateAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The disc layers are drawn inside save and restore so that only they turn with
        // rotateDegrees.
        super.onDraw(canvas);
        canvas.save();
        try {
            canvas.rotate(rotateDegrees, albumBounds.centerX(), albumBounds.centerY());
            if (this.dragEnabled) {
                // normal mode
                if (defaultAlbumDrawable != null) {
                    defaultAlbumDrawable.setBounds(albumBounds);
                    defaultAlbumDrawable.draw(canvas);
                }

                if (albumDrawable != null) {
                    albumDrawable.setBounds(albumInnerBounds);
                    albumDrawable.draw(canvas);
                    // The texture is drawn only when album art is present, and it covers the full
                    // bounds, stroke included.
                    if (albumTextureDrawable != null) {
                        albumTextureDrawable.setBounds(albumBounds);
                        albumTextureDrawable.draw(canvas);
                    }
                }

                if (logoDrawable != null) {
                    logoDrawable.setBounds(logoBounds);
                    logoDrawable.draw(canvas);
                }
            } else {
                // no info mode
                if (idleAlbumDrawable != null) {
                    idleAlbumDrawable.setBounds(albumBounds);
                    idleAlbumDrawable.draw(canvas);
                }

                if (idleLogoDrawable != null) {
                    idleLogoDrawable.setBounds(logoBounds);
                    idleLogoDrawable.draw(canvas);
                }
            }
        } finally {
            canvas.restore();
        }

        // Drawn after restore, so the indicator never turns with the disc.
        if (indicatorDrawable != null) {
            if (this.dragEnabled) {
                // normal mode
                float degree = (indicatorAnimator.isStarted() ? animatedProgress : progress) * 0 + 0;
                placeIndicator(degree);
                canvas.rotate(degree, indicatorStart.x, indicatorStart.y);
            } else {
                // no info mode
                placeIndicator(0);
                canvas.rotate(0, indicatorStart.x, indicatorStart.y);
            }
            indicatorDrawable.setBounds(indicatorBounds);
            indicatorDrawable.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The disc is the largest square centered in the padded area. For 500 by 400 with no
        // padding, size is 400 and albumBounds is (50, 0, 450, 400).
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        int l = getPaddingLeft() + (width - size) / 2;
        int t = getPaddingTop() + (height - size) / 2;
        int r = l + size;
        int b = t + size;
        // album rect
        albumBounds.set(l, t, r, b);
        logoBounds.set(albumBounds);
        // For that disc, a logoSizeFactor of 0.8 gives offset 40 and logo bounds (90, 40, 410,
        // 360).
        int offset = (int) (logoBounds.width() * (1.0f - logoSizeFactor) / 2);
        logoBounds.inset(offset, offset);
        albumInnerBounds.set(albumBounds);
        albumInnerBounds.inset(albumStrokeSize, albumStrokeSize);
        if (!albumBounds.isEmpty() && indicatorDrawable != null) {
            // The indicator keeps its intrinsic aspect: with a factor of 0.75, the height is 300,
            // and a 60 by 240 image becomes 75 wide, giving (375, 0, 450, 300).
            int indicatorHeight = (int) (albumBounds.height() * indicatorHeightFactor);
            int indicatorWidth = (int) ((float) indicatorHeight / indicatorDrawable.getIntrinsicHeight()
                    * indicatorDrawable.getIntrinsicWidth());
            // The top is fixed at 0 rather than the top padding, and the right edge lines up with
            // the disc.
            indicatorBounds.set(albumBounds.right - indicatorWidth, 0, albumBounds.right, indicatorHeight);

            float indicatorStartX = indicatorBounds.left + indicatorBounds.width() * indicatorStartFraction.x;
            float indicatorStartY = indicatorBounds.top + indicatorBounds.height() * indicatorStartFraction.y;
            indicatorStart.set(indicatorStartX, indicatorStartY);
            float indicatorEndX = indicatorBounds.left + indicatorBounds.width() * indicatorEndFraction.x;
            float indicatorEndY = indicatorBounds.top + indicatorBounds.height() * indicatorEndFraction.y;
            indicatorEnd.set(indicatorEndX, indicatorEndY);
            // Records the resting angle of the start-to-end line, which indicator drags subtract
            // from the touch angle.
            indicatorStartAngle = angleBetween(indicatorEndX - indicatorStartX, indicatorEndY - indicatorStartY,
                    indicatorEndY - indicatorStartY);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.dragEnabled)
            return isInsideAlbum(event.getX(), event.getY()) && super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOnIndicator = false;
                if (indicatorHitRect.contains(x, y))
                    touchOnIndicator = true;
                else if (!isInsideAlbum(x, y))
                    return false;
                setPressed(true);
                interruptDragFlag = false;
                touchDownPoint.set(x, y);
                // Touch handling needs the listener to be a TurntablePanel; it is cast at down, on
                // each move and at release.
                if (albumRotateListener != null) {
                    // pause playback while the disc is held, remembering whether it was playing
                    TurntablePanel panel = (TurntablePanel) albumRotateListener;
                    AudioPlayer player = panel.deck;
                    panel.playing = player.isPlaying();
                    if (panel.playing)
                        player.pause();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float touchSlopX = touchDownPoint.x - event.getX();
                    float touchSlopY = touchDownPoint.y - event.getY();
                    // Until the finger leaves the slop circle nothing happens: with touchSlop 8, a
                    // move of (5, 5) gives 50 < 64 and is ignored, while (6, 6) gives 72 and
                    // starts the drag.
                    if ((touchSlopX * touchSlopX + touchSlopY * touchSlopY) < touchSlop * touchSlop)
                        break;
                    isDragging = true;
                    // Starting a drag stops the automatic spin, so the finger alone sets the
                    // angle.
                    updateRotateAnimation();
                }
                if (interruptDragFlag)
                    break;
                float dgr;
                // A gesture that began on the indicator hit area does not turn the disc; each move
                // only resets progress and the reference point.
                if (touchOnIndicator) {
                    // start dragging on indicator
                    double touchAngle = angleBetween(x - indicatorStart.x, y - indicatorStart.y, y - indicatorStart.y)
                            - indicatorStartAngle;
                    Math.max(0, Math.min(0, touchAngle));
                    progress = 0;
                    touchDownPoint.set(x, y);
                    invalidate();
                    break;
                }
                // dragging on album
                float cx = albumBounds.centerX();
                float cy = albumBounds.centerY();
                float px1 = touchDownPoint.x;
                float py1 = touchDownPoint.y;
                float px2 = event.getX();
                float py2 = event.getY();
                float dx1 = px1 - cx;
                float dy1 = py1 - cy;
                float dx2 = px2 - cx;
                float dy2 = py2 - cy;
                // The turn angle is measured between the previous and the current touch, both
                // taken as vectors from the disc center.
                float magnitude1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float magnitude2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
                if (magnitude1 * magnitude2 == 0) {
                    // A touch exactly at the center has no direction, so the step is taken as
                    // -180.
                    dgr = -180;
                } else {
                    float dottedProduct = dx1 * dx2 + dy1 * dy2;
                    float theta = dottedProduct / (magnitude1 * magnitude2);
                    // The clamp keeps acos inside its domain when rounding pushes the cosine past
                    // 1.
                    if (theta < -0.99999F)
                        theta = -0.99999F;
                    else if (theta > 0.99999F)
                        theta = 0.99999F;
                    dgr = (float) Math.toDegrees((float) Math.acos(theta));

                    startVector.set(dx1, dy1);
                    currentVector.set(dx2, dy2);
                    // calculate cross product between two vectors
                    float crossProduct = startVector.x * currentVector.y - startVector.y * currentVector.x;
                    // With y pointing down, a positive cross product means a clockwise turn,
                    // matching canvas.rotate. With center (200, 200), moving from (300, 200) to
                    // (200, 300) gives +90.
                    if (crossProduct < 0) {
                        dgr = -dgr;
                    }
                }

                if (rotateTouchLimiter != null) {
                    float nextRotateDegrees = rotateDegrees;
                    // The limiter must be a TouchLimiter, or the cast fails.
                    BassPlayer player = ((TouchLimiter) rotateTouchLimiter).deck.player;
                    int cd = player.duration;
                    // With no known duration, or with no turn, the step is applied unclamped.
                    if (cd <= 0 || dgr == 0) {
                        nextRotateDegrees += dgr;
                    } else {
                        int position = player.getPosition();
                        // at the track start only forward turns are applied; turns are clamped to the track
                        if (position > 0 || dgr > 0) {
                            // Each full turn stands for 2500 ms. With a duration of 10000,
                            // position 9800 and dgr 36, c is 10050, so the turn is cut to the 200
                            // ms left, which is 28.8 degrees.
                            int c = (int) (dgr % 360.0F / 360.0F * 2500.0F) + position;
                            if (c > cd) {
                                float degree = (cd - position) * 360.0F / 2500.0F;
                                // The ternary is evaluated before +=, which gives degree the sign
                                // of dgr.
                                nextRotateDegrees += dgr * degree < 0 ? -degree : degree;
                            } else if (c < 0) {
                                float degree = (0 - position) * 360.0F / 2500.0F;
                                // With position 100 and dgr -36, c is -150, so degree is -14.4 and
                                // the disc turns back only to the track start.
                                nextRotateDegrees += dgr * degree < 0 ? -degree : degree;
                            } else {
                                nextRotateDegrees += dgr;
                            }
                        }
                    }

                    setRotateDegrees(nextRotateDegrees);
                } else {
                    setRotateDegrees(rotateDegrees + dgr);
                }

                // Each move is measured from the last processed point, not from the touch down.
                touchDownPoint.set(x, y);
                if (albumRotateListener != null) {
                    // At 2500 ms per turn, dgr 18 seeks 125 ms forward; a step under about 0.15
                    // degrees truncates to 0 and seeks nothing.
                    int dt = (int) (dgr % 360.0F / 360.0F * rotateDuration);
                    TurntablePanel panel = (TurntablePanel) albumRotateListener;
                    if (dt != 0) {
                        AudioPlayer player = panel.deck;
                        int position = player.getPosition() + dt;
                        // Seeks only while the new position stays before getPosition2(); otherwise
                        // the drag is stopped and the deck rewinds to 0.
                        if (position < player.getPosition2()) {
                            player.seekTo(position, false);
                            // The scratch sound plays only once the position is beyond 500 ms.
                            if (position > 500)
                                panel.mixer.play();
                        } else {
                            // dragged past the end: stop the drag and rewind
                            panel.albumView.setInterruptDrag(true);
                            if (player.isPlaying())
                                player.pause();
                            player.seekTo(0, false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Ending a drag restarts the spin if it is otherwise allowed.
                if (isDragging) {
                    isDragging = false;
                    updateRotateAnimation();
                } else if (!touchOnIndicator && event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (albumRotateListener != null) {
                    // resume playback if it was playing when the drag started
                    TurntablePanel panel = (TurntablePanel) albumRotateListener;
                    AudioPlayer player = panel.deck;
                    // playing was recorded at ACTION_DOWN with the same listener.
                    if (panel.playing)
                        player.resume();
                }
                break;
        }
        // Every event reaching here is consumed, so the view keeps receiving the gesture.
        return true;
    }

    public void setAlbumDrawable(Drawable albumDrawable) {
        // Unlike the other drawable setters, this one redraws at once; the others show on the next
        // draw.
        this.albumDrawable = albumDrawable;
        invalidate();
    }

    public void setAlbumStrokeSize(int strokeSizePx) {
        // Takes effect at the next onSizeChanged, which derives albumInnerBounds.
        this.albumStrokeSize = strokeSizePx;
    }

    public void setAlbumTextureResource(int albumRes) {
        this.albumTextureDrawable = DrawableLoader.getDrawable(getContext(), albumRes);
    }

    public void setDefaultAlbumResource(int albumRes) {
        this.defaultAlbumDrawable = DrawableLoader.getDrawable(getContext(), albumRes);
    }

    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
        updateRotateAnimation();
    }

    public void setIdleAlbumResource(int albumRes) {
        this.idleAlbumDrawable = DrawableLoader.getDrawable(getContext(), albumRes);
    }

    public void setIdleLogoResource(int logoRes) {
        this.idleLogoDrawable = DrawableLoader.getDrawable(getContext(), logoRes);
    }

    public void setIndicatorHeightFactor(float indicatorHeightFactor) {
        this.indicatorHeightFactor = indicatorHeightFactor;
    }

    public void setIndicatorResource(int indicatorRes) {
        // indicatorBounds are computed only in onSizeChanged when this drawable is already set, so
        // call this before layout.
        this.indicatorDrawable = DrawableLoader.getDrawable(getContext(), indicatorRes);
    }

    public void setIndicatorState(int state) {
        // Cancelling runs the end listener, fixing progress at the value reached so far.
        if (indicatorAnimator.isRunning())
            indicatorAnimator.cancel();
        switch (state) {
            case 0:
                break;
            case 1:
                // State 1 eases the value from 1 to 0 over 400 ms; state 0 and any other value
                // only cancel.
                indicatorAnimator.setFloatValues(1, 0);
                indicatorAnimator.start();
                break;
        }
    }

    public void setInterruptDrag(boolean interrupt) {
        this.interruptDragFlag = interrupt;
    }

    public void setLogoResource(int logoRes) {
        this.logoDrawable = DrawableLoader.getDrawable(getContext(), logoRes);
    }

    public void setLogoSizeFactor(float logoSizeFactor) {
        this.logoSizeFactor = logoSizeFactor;
    }

    public void setOnAlbumRotateListener(AlbumRotateListener albumRotateListener) {
        this.albumRotateListener = albumRotateListener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Keep
    public void setRotateDegrees(float rotateDegrees) {
        // Java % keeps the sign, so 370 becomes 10 and -370 becomes -10.
        this.rotateDegrees = rotateDegrees % 360;
        invalidate();
    }

    public void setRotateDuration(int rotateDuration) {
        // Nonpositive values fall back to 2500, the same default as getRotateDuration.
        if (rotateDuration <= 0)
            rotateDuration = 2500;
        if (this.rotateDuration != rotateDuration) {
            this.rotateDuration = rotateDuration;
            // A running spin is rebuilt with the new duration, restarting from the current angle.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
                rotateAnimator = null;
                updateRotateAnimation();
            }
        }
    }

    public void setRotateEnable(boolean enable) {
        this.rotateEnabled = enable;
        updateRotateAnimation();
    }

    public void setRotateTouchLimiter(RotateTouchLimiter rotateTouchLimiter) {
        this.rotateTouchLimiter = rotateTouchLimiter;
    }

    /**
     * Declares no methods; onTouchEvent casts the listener it holds to TurntablePanel.
     */
    public interface AlbumRotateListener {
    }

    /**
     * Declares no methods; onTouchEvent casts the limiter it holds to TouchLimiter.
     */
    public interface RotateTouchLimiter {
    }
}
