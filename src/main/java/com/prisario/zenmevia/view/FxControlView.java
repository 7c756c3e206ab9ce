/*
 * Draws an XY effect pad and turns touches on it into a point made of two fractions. The pad is a
 * rounded background, a staggered dot grid, a centre cross and a thumb drawable. onSizeChanged
 * derives contentRect, the thumb-inset valueRect and the dot counts and spacings that onDraw
 * reads. onTouchEvent passes every touch point to moveThumb. moveThumb clamps the point, stores it
 * as fractions of valueRect and, when a listener is set, pushes the point to the engine's FX
 * controller, records it in the project's effect data and vibrates. A shine drawable appears
 * behind the thumb while the view is pressed or selected. Selection also runs a looping alpha
 * animation, but only while the view is attached to a window.
 */
package com.prisario.zenmevia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.audio.ZenmeViaEngine;
import app.audio.ChannelDataSaver;
import app.audio.EffectVolumeController;
import app.audio.VibrationHelper;
import app.zenmevia.ui2.FxPanel;
import app.res.ResourceIds;
import app.util3.DensityUtil;

import com.prisario.zenmevia.entity.FXEffectData;

import dj.music.mix.audio.effect.mixer.R;

import res.DrawableLoader;

public class FxControlView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Declares no methods; moveThumb and onTouchEvent cast the registered listener to FxPanel to
     * reach its fields.
     */
    public interface OnFxControlViewListener {
    }

    /**
     * These initial values are replaced in the constructor by styled attribute values; after that,
     * sizes are in pixels.
     */
    public float cornerRadius = 4;
    public float lineWidth = 1;
    public float dotSize = 2;
    public float dotMargin = 6;
    public int backgroundColor = 0xff1E2127;
    public int crossLineColor = 0xff4E5564;
    public int dotColor = 0xff3C4352;
    public float thumbSize = 36;
    public float shineSize = 80;

    public final Paint paint;
    /**
     * Padded drawing area, set in onSizeChanged; onDraw draws nothing while it is empty.
     */
    public final RectF contentRect;
    /**
     * contentRect inset by half the thumb size on every side, so a thumb centred anywhere in it
     * stays inside the pad; fractionX and fractionY are relative to this rect.
     */
    public final RectF valueRect;
    /**
     * Reused for both the shine bounds and the thumb bounds on each draw.
     */
    public final Rect thumbBounds;

    public Drawable thumbDrawable;
    public Drawable shineDrawable;
    public ValueAnimator shineAnimator;
    public OnFxControlViewListener listener;

    public boolean shining = false;
    /**
     * Range 0 to 255, written by the shine animator; onDraw uses it only while shining is true,
     * otherwise the shine is drawn fully opaque.
     */
    public int shineAlpha = 255;
    /**
     * 0.5 on both axes puts the thumb at the centre until the first touch.
     */
    public float fractionX = 0.5f;
    public float fractionY = 0.5f;

    /**
     * Tracks window attachment so updateShineAnimation can keep the animator running only while
     * the view is on screen.
     */
    public boolean attached;

    /**
     * Derived in onSizeChanged; a count of 1 gives a spacing of 0, which makes onDraw skip the
     * grid.
     */
    public int dotCountX;
    public int dotCountY;
    public float dotSpacingX;
    public float dotSpacingY;

    public FxControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices used here: 0 background colour, 1 corner radius, 2 cross colour, 3
        // line width, 4 dot colour, 5 dot size, 6 dot margin, 7 shine drawable, 8 shine size, 9
        // thumb drawable, 10 thumb size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsCard);
        cornerRadius = typedArray.getDimension(1, DensityUtil.dpToPx(context, 4));
        lineWidth = typedArray.getDimension(3, 1);
        dotSize = typedArray.getDimension(5, DensityUtil.dpToPx(context, 2));
        dotMargin = typedArray.getDimension(6, DensityUtil.dpToPx(context, 6));
        backgroundColor = typedArray.getColor(0, 0xff1E2127);
        crossLineColor = typedArray.getColor(2, 0xff4E5564);
        dotColor = typedArray.getColor(4, 0xff3C4352);
        thumbSize = typedArray.getDimension(10, DensityUtil.dpToPx(context, 36));
        shineSize = typedArray.getDimension(8, DensityUtil.dpToPx(context, 80));
        int id = typedArray.getResourceId(9, 0);
        if (id != 0) {
            thumbDrawable = DrawableLoader.getDrawable(context, id);
        }
        id = typedArray.getResourceId(7, 0);
        if (id != 0) {
            shineDrawable = DrawableLoader.getDrawable(context, id);
        }
        typedArray.recycle();
        // A missing or zero thumb or shine resource id falls back to the bundled drawable, so
        // onDraw normally has both drawables.
        if (thumbDrawable == null) {
            thumbDrawable = DrawableLoader.getDrawable(context, R.drawable.fx_control_thumb_selector);
        }
        if (shineDrawable == null) {
            shineDrawable = DrawableLoader.getDrawable(context, R.drawable.fx_control_thumb_bg);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        contentRect = new RectF();
        valueRect = new RectF();
        thumbBounds = new Rect();
    }

    /**
     * Requires a non-empty valueRect, which onTouchEvent checks, or the division by width or
     * height is by zero or less. Example: valueRect left 20, right 220, x 70 gives fractionX
     * (70-20)/200 = 0.25; x 300 clamps to 220, giving 1.0.
     */
    public final void moveThumb(float x, float y) {
        RectF rect = valueRect;
        float clampedX = Math.max(rect.left, Math.min(rect.right, x));
        float clampedY = Math.max(rect.top, Math.min(rect.bottom, y));
        fractionX = (clampedX - rect.left) / rect.width();
        fractionY = (clampedY - rect.top) / rect.height();
        if (listener != null) {
            // The fractions are written into the panel's toggleValues array and handed to the
            // controller for its current index.
            FxPanel fxPanel = (FxPanel) listener;
            float[] arr = fxPanel.toggleValues;
            arr[0] = fractionX;
            arr[1] = fractionY;
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            EffectVolumeController controller = engine.fxController;
            int id = controller.index;
            controller.setPoint(id, arr);
            // The point is read back from the array after setPoint, so what gets saved is whatever
            // the array holds after that call.
            float x2 = arr[0];
            float y2 = arr[1];
            ChannelDataSaver stateManager = engine.projectState;
            FXEffectData data;
            FXEffectData[] dataArr = stateManager.project.getFxEffectData();
            // An index outside the saved effect array leaves data null, and nothing is stored.
            if (dataArr != null && id >= 0
                    && id < dataArr.length) {
                data = dataArr[id];
            } else {
                data = null;
            }
            // A save is scheduled only when x or y actually differs from the stored point.
            if (data != null
                    && (Float.compare(data.getX(), x2) != 0 || Float.compare(data.getY(), y2) != 0)) {
                data.setX(x2);
                data.setY(y2);
                stateManager.scheduleSave();
            }
            // Runs on every call that has a listener, so each down, move and up event vibrates.
            VibrationHelper.getInstance().vibrate();
        }
        // Invalidates even without a listener, so the thumb still follows the finger.
        invalidate();
    }

    /**
     * The animator exists only while shining and attached are both true. Once created it is
     * reused; otherwise it is detached, cancelled and dropped, so the next start builds a fresh
     * one. The alpha goes 0.3 to 1 and back to 0.3 every 1200 ms, forever.
     */
    public final void updateShineAnimation() {
        if (shining && attached) {
            if (shineAnimator == null) {
                shineAnimator = ValueAnimator.ofFloat(0.3f, 1, 0.3f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(1200);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shineAnimator.start();
            }
        } else if (shineAnimator != null) {
            shineAnimator.removeUpdateListener(this);
            shineAnimator.cancel();
            shineAnimator = null;
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumbDrawable != null) {
            // Passes the view's pressed and selected state to the thumb drawable, so a selector
            // drawable changes with it.
            thumbDrawable.setState(getDrawableState());
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Example: an animated value of 0.3 gives (int) 76.5 = 76.
        shineAlpha = (int) ((float) animation.getAnimatedValue() * 255);
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateShineAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateShineAnimation();
    }

    /**
     * Layers are drawn in order: background, dots, cross lines, shine, then thumb, so each later
     * layer covers the earlier ones.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        RectF rectF = contentRect;
        if (rectF.isEmpty()) {
            return;
        }
        Paint paint = this.paint;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        if (dotCountX > 0 && dotCountY > 0
                && dotSpacingX > 0
                && dotSpacingY > 0) {
            // The grid starts half a margin inside the rounded background.
            float top = rectF.top + dotMargin / 2;
            float left = rectF.left + dotMargin / 2;
            paint.setColor(dotColor);
            // Odd rows are shifted by half a spacing to form a staggered grid.
            for (int y = 0; y < dotCountY; y++) {
                float d = dotSize / 2;
                float yPos = top + d + y * dotSpacingY;
                float startOff = y % 2 == 1 ? dotSpacingX / 2 : 0;
                for (int x = 0; x < dotCountX; x++) {
                    float xPos = left + d + x * dotSpacingX + startOff;
                    // With a positive dot size, the half-spacing shift pushes the last dot of each
                    // odd row past the right edge, so that dot is skipped.
                    if (xPos + d <= rectF.right) {
                        canvas.drawCircle(xPos, yPos, d, paint);
                    }
                }
            }
        }
        paint.setStrokeWidth(lineWidth);
        paint.setColor(crossLineColor);
        // The cross goes through the centre of contentRect, which is also the centre of valueRect
        // and the thumb position at fractions 0.5.
        canvas.drawLine(rectF.left, rectF.centerY(), rectF.right, rectF.centerY(), paint);
        canvas.drawLine(rectF.centerX(), rectF.top, rectF.centerX(), rectF.bottom, paint);
        if (thumbDrawable == null) {
            return;
        }
        RectF valueRect = this.valueRect;
        float x = valueRect.width() * fractionX + valueRect.left;
        float y = valueRect.height() * fractionY + valueRect.top;
        // Clamped again because the fractions are public and may be set outside 0 to 1.
        x = Math.max(valueRect.left, Math.min(valueRect.right, x));
        y = Math.max(valueRect.top, Math.min(valueRect.bottom, y));
        boolean showShine = isPressed() || isSelected();
        Rect bounds = thumbBounds;
        if (showShine) {
            // setEmpty plus a negative inset makes a square centred on the origin, and offset
            // moves it to the thumb centre. Example: shineSize 80 gives (-40,-40,40,40), which
            // becomes (60,10,140,90) for a thumb at (100,50).
            int value = (int) (-shineSize / 2);
            bounds.setEmpty();
            bounds.inset(value, value);
            bounds.offset((int) x, (int) y);
            int alpha = shining ? shineAlpha : 255;
            Drawable drawable = shineDrawable;
            drawable.setAlpha(alpha);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
        int value = (int) (-thumbSize / 2);
        bounds.setEmpty();
        bounds.inset(value, value);
        bounds.offset((int) x, (int) y);
        thumbDrawable.setBounds(bounds);
        thumbDrawable.draw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingStart = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingEnd = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int width = w - paddingStart - paddingEnd;
        int height = h - paddingTop - paddingBottom;
        RectF rectF = contentRect;
        rectF.set(paddingStart, paddingTop, paddingStart + width, paddingTop + height);
        valueRect.set(rectF);
        // If the content is smaller than the thumb, this inset leaves valueRect empty, and
        // onTouchEvent then falls back to default handling.
        float padding = thumbSize / 2;
        valueRect.inset(padding, padding);
        // Example: width 300, dotMargin 6, dotSize 2 gives an available width of 294 and a
        // remainder of 292. That fits 36 steps of 8, so the count is 37.
        float availableWidth = rectF.width() - dotMargin;
        float availableHeight = rectF.height() - dotMargin;
        int xCount = 0;
        if (availableWidth >= dotSize) {
            xCount = 1;
            float remaining = availableWidth - dotSize;
            float spacing = dotMargin + dotSize;
            while (remaining >= spacing) {
                xCount++;
                remaining -= spacing;
            }
        }
        dotCountX = xCount;
        int yCount = 0;
        if (availableHeight >= dotSize) {
            yCount = 1;
            float spacing = dotMargin + dotSize;
            float remaining = availableHeight - dotSize;
            while (remaining >= spacing) {
                yCount++;
                remaining -= spacing;
            }
        }
        dotCountY = yCount;
        if (dotCountX > 1) {
            // Spreads the leftover evenly so the first and last dots sit at the ends of the
            // available span. With the example above, 292/36 is about 8.11.
            dotSpacingX = (availableWidth - dotSize) / (dotCountX - 1);
        } else if (dotCountX == 1) {
            dotSpacingX = 0;
        }
        if (dotCountY > 1) {
            dotSpacingY = (availableHeight - dotSize) / (dotCountY - 1);
        } else if (dotCountY == 1) {
            dotSpacingY = 0;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Until the layout gives the thumb room, touches are not consumed here.
        if (valueRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Coordinates are truncated to whole pixels before moveThumb.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    FxPanel fxPanel = (FxPanel) listener;
                    // Records whether the panel's hold view was already selected. If it was not,
                    // the FX is switched on just for this touch.
                    fxPanel.holdEnabled = fxPanel.holdView.isSelected();
                    if (!fxPanel.holdEnabled) {
                        fxPanel.holdView.setSelected(true);
                        ZenmeViaEngine.getInstance().setFxEnabled(true, false);
                    }
                }
                moveThumb(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Cancel also moves the thumb to that event's position. FX is switched off again
                // only if hold was not on at touch down.
                moveThumb(x, y);
                if (listener != null) {
                    FxPanel fxPanel = (FxPanel) listener;
                    if (!fxPanel.holdEnabled) {
                        fxPanel.holdView.setSelected(false);
                        ZenmeViaEngine.getInstance().setFxEnabled(false, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x, y);
                return true;
        }
        // Every other action is consumed too.
        return true;
    }

    public void setOnFxControlViewListener(OnFxControlViewListener fxControlViewListener) {
        this.listener = fxControlViewListener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection and shine are tied together: selecting the view starts the pulse, and
        // deselecting it stops the pulse.
        setShine(selected);
    }

    public void setShine(boolean shining) {
        // Acts only on a change, so repeated calls do not restart the animator.
        if (this.shining != shining) {
            this.shining = shining;
            updateShineAnimation();
            invalidate();
        }
    }
}
