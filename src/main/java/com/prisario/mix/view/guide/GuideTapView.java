/*
 * Draws a translucent mask over the whole view, with a hole cut over tapRect and an optional
 * outline whose alpha pulses while the view is attached. The view draws into a hardware layer, so
 * the CLEAR-mode paint erases mask pixels and what lies beneath shows through the hole. Touches
 * take two routes: without touchMode the view reports a quick tap released inside tapRect itself,
 * while in touchMode touches inside the rect go to View's default handling and
 * GuideController.handleTouch reports a long enough press. onSizeChanged realigns the hole and the
 * arrow through the GuideController registered as size listener.
 */
package com.prisario.mix.view.guide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.res.ResourceIds;
import ui.ShapeType;

/**
 * 点击提示的图形，可以显示边框动画效果，需要裁剪出来一个透明的区域用于显示应用界面，而其余区域被阴影笼罩
 */
@SuppressWarnings("unused")
public class GuideTapView extends View implements ValueAnimator.AnimatorUpdateListener {
    public ValueAnimator strokeAnimator;
    public boolean attached;
    public boolean touchMode;
    public boolean strokeAnimation;
    public View tapView;
    /**
     * Start time of the last press that began inside tapRect, or -1; GuideController.handleTouch
     * also writes it.
     */
    public long pressTime;
    public OnSizeChangeListener sizeChangeListener;
    public OnClickListener tapClickListener;

    public ShapeType shape = ShapeType.RECTANGLE;
    public int maskColor = 0x80000000;
    public float cornerRadius = 0;
    public float strokeWidth = 0;
    public int strokeColor = Color.WHITE;
    /**
     * Length in milliseconds of one pulse; when the animator is built, 100 or less is replaced by
     * 2000.
     */
    public int strokeDuration = 2000;
    /**
     * Alpha set by the animator; onDraw uses 255 instead while strokeAnimation is off.
     */
    public int strokeAlpha = 255;
    /**
     * Minimum hold in milliseconds before GuideController.handleTouch fires the listener in
     * touchMode.
     */
    public int clickDelay = 500;

    public final RectF tapRect;
    public final Paint strokePaint;
    public final Paint clearPaint;

    public GuideTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each value read falls back to the field's initial value when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.guideTapViewAttrs);
        maskColor = a.getColor(1, maskColor);
        cornerRadius = a.getDimension(0, cornerRadius);
        strokeWidth = a.getDimension(4, strokeWidth);
        strokeColor = a.getColor(3, strokeColor);
        strokeDuration = a.getInt(2, strokeDuration);
        clickDelay = a.getInt(5, clickDelay);
        a.recycle();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        tapRect = new RectF();

        // enable hardware acceleration
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public RectF getTapRect() {
        return tapRect;
    }

    public View getTapView() {
        return tapView;
    }

    // ==========================================================================

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value runs 0.3 → 1.0 → 0.3, so strokeAlpha moves between 76 (0.3 × 255 =
        // 76.5, truncated) and 255.
        final float alpha = (Float) valueAnimator.getAnimatedValue();
        strokeAlpha = (int) (255 * alpha);
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Being attached is one condition for running the animator, so attach and detach both
        // re-check it, and detaching cancels it.
        updateStrokeAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateStrokeAnimation();
    }

    /*
     * #===================================================================== # TAP Drawing #
     * =====================================================================
     */
    @Override
    public final void onDraw(Canvas canvas) {
        final RectF tapRect = this.tapRect;
        // With an empty rect nothing is drawn at all, not even the mask.
        if (tapRect.isEmpty()) {
            Log.w("GuideTapView", "The TapRect Can't be empty!");
            return;
        }

        // Draw mask background
        canvas.drawColor(maskColor);

        // Draw clear area for tap
        ShapeType shape = this.shape;
        float cornerRadius = this.cornerRadius;
        Paint clearPaint = this.clearPaint;
        if (shape == ShapeType.CIRCULAR) {
            // The circle fits the shorter side: a 100x60 rect gets radius 30 around its centre.
            float radius = Math.min(tapRect.width(), tapRect.height()) / 2;
            canvas.drawCircle(tapRect.centerX(), tapRect.centerY(), radius, clearPaint);
        } else {
            canvas.drawRoundRect(tapRect, cornerRadius, cornerRadius, clearPaint);
        }

        // draw stroke for tap
        final float strokeWidth = this.strokeWidth;
        // Widths below one pixel draw no outline, and updateStrokeAnimation runs no animator for
        // them either.
        if (strokeWidth >= 1) {
            Paint paint = this.strokePaint;
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(strokeAnimation ? strokeAlpha : 255);
            if (shape == ShapeType.CIRCULAR) {
                // Subtracting the stroke width keeps the outline inside the hole: for 100x60 and
                // width 4 the radius is 28, so the stroke spans 26 to 30 from the centre.
                float radius = (Math.min(tapRect.width(), tapRect.height()) - strokeWidth) / 2;
                canvas.drawCircle(tapRect.centerX(), tapRect.centerY(), radius, paint);
            } else {
                canvas.drawRoundRect(tapRect, cornerRadius, cornerRadius, paint);
            }
        }
    }

    /*
     * #===================================================================== # Tap events #
     * =====================================================================
     */

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    final public boolean onTouchEvent(MotionEvent event) {
        final RectF tapRect = this.tapRect;
        // With no tap area or no listener every touch is consumed.
        if (tapRect.isEmpty() || tapClickListener == null)
            return true;

        // In touchMode only touches inside the rect reach View's default handling; the others fall
        // through to return true.
        if (touchMode) {
            if (tapRect.contains(event.getX(), event.getY()))
                return super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (tapRect.contains(event.getX(), event.getY())) {
                        pressTime = System.currentTimeMillis();
                    } else {
                        pressTime = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A quick tap has to start inside, end within 230 ms and also end inside; the
                    // target view's performClick runs before the listener.
                    if (pressTime != -1 && System.currentTimeMillis() - pressTime < 230) {
                        if (tapRect.contains(event.getX(), event.getY())) {
                            // a tap must be released inside @tapRect within '230'ms
                            if (tapView != null)
                                tapView.performClick();
                            if (tapClickListener != null)
                                tapClickListener.onClick(this);
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /*
     * #===================================================================== # Properties #
     * =====================================================================
     */

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            // Only a GuideController may be registered, because the listener is cast to one to
            // reach both views and getViewRect.
            GuideController controller = (GuideController) sizeChangeListener;
            GuideTapView tapView = controller.tapView;

            View view = tapView.getTapView();
            if (view != null) {
                final RectF oldRect = tapView.getTapRect();
                final RectF newRect = controller.getViewRect(view);
                // Both views are updated and redrawn only when the recomputed rect differs from
                // the current one.
                if (!newRect.equals(oldRect)) {
                    tapView.setTapRect(newRect);
                    tapView.invalidate();
                    TapArrowView arrowView = controller.arrowView;
                    arrowView.setTapRect(newRect);
                    arrowView.invalidate();
                }
            }
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setOnTapClickListener(OnClickListener listener) {
        tapClickListener = listener;
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    public void setStrokeAnimation(boolean strokeAnimation) {
        this.strokeAnimation = strokeAnimation;
        updateStrokeAnimation();
        invalidate();
    }

    /**
     * The values are copied into the final tapRect; null empties it, which stops drawing and tap
     * handling.
     */
    public void setTapRect(RectF rect) {
        if (rect != null) {
            tapRect.set(rect);
        } else {
            tapRect.setEmpty();
        }
    }

    public void setTapView(View view) {
        this.tapView = view;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public final void updateStrokeAnimation() {
        // If the animation is off, the view is detached or the outline is under one pixel, the
        // animator is stopped and dropped.
        if (!strokeAnimation || !attached || strokeWidth < 1) {
            if (strokeAnimator != null) {
                strokeAnimator.removeUpdateListener(this);
                strokeAnimator.cancel();
                strokeAnimator = null;
            }
            return;
        }

        // An existing animator is kept, so repeated calls do not restart the pulse, and a new
        // strokeDuration applies only to a later animator.
        if (strokeAnimator == null) {
            final ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.0f, 0.3f);
            animator.addUpdateListener(this);
            animator.setDuration(strokeDuration <= 100 ? 2000L : strokeDuration);
            animator.setInterpolator(new LinearInterpolator());
            // With infinite repeats the pulse runs until updateStrokeAnimation cancels it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            strokeAnimator = animator;
        }
    }

    /**
     * It declares no methods; onSizeChanged casts whatever is registered to GuideController.
     */
    public interface OnSizeChangeListener {
    }
}
