/*
 * Draws a two-axis touch pad: a grid, a horizontal VOLUME arrow, a vertical EFFECT arrow, and a
 * crosshair with a square handle at a position held as two fractions from 0 to 1. Dragging inside
 * the pad moves the handle. Through the listener, which is cast to FxPanel, a drag also switches
 * the effect on and sends both fractions as the current effect's parameters. While a drag is
 * running or the board is locked, an icon pulses around the handle. computeScroll keeps requesting
 * frames while either flag is set, and onDraw sizes the pulse from the time since startTime.
 */
package com.prisario.mix.view;

import app.util.CommonUtils;

import io.StreamUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util3.DensityUtil;
import app.util3.LogUtils;

import app.effect.ui.FxPanel;

import app.res.ResourceIds;

public class FxBoardView extends View {
    /**
     * True from a touch that lands inside touchBounds until the next up or cancel event.
     */
    public boolean dragging;
    public final Paint crosshairPaint;
    public final Paint gridPaint;
    public final Paint labelPaint;
    /**
     * Target cell size in pixels; onDraw fits as many whole cells as it can, then stretches them
     * to fill the width and height.
     */
    public int cellSize;
    public int gridColor;
    public float gridWidth;
    public Drawable backgroundDrawable;
    public float borderWidth;
    public int labelColor;
    public float labelTextSize;
    public final String volumeLabel = "VOLUME";
    public final String effectLabel = "EFFECT";
    public int crosshairColor;
    public int crosshairWidth;
    /**
     * Handle position as fractions of touchBounds, 0 at the left or top edge and 1 at the right or
     * bottom; both start at the centre.
     */
    public float positionX;
    public float positionY;
    /**
     * Area inside the padding where the grid and crosshair are drawn; it stays empty until
     * onSizeChanged runs, and onDraw draws nothing while it is empty.
     */
    public final Rect contentBounds;
    public final Rect handleBounds;
    /**
     * contentBounds shrunk by half the handle size on each side, so a handle centred on any point
     * in it stays within the content.
     */
    public final Rect touchBounds;
    public int handleSize;
    /**
     * Reused for both arrow heads on every frame rather than allocating a new path.
     */
    public final Path path;
    public final AnimationState animation;
    public OnFxBoardListener listener;

    public FxBoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        cellSize = 21;
        gridColor = 0xFF888888;
        gridWidth = 1F;
        borderWidth = 1F;
        labelColor = 0xFF888888;
        labelTextSize = 16F;
        crosshairColor = 0xFF0000FF;
        crosshairWidth = 2;
        handleSize = 16;
        positionX = 0.5F;
        positionY = 0.5F;
        contentBounds = new Rect();
        handleBounds = new Rect();
        touchBounds = new Rect();
        path = new Path();
        AnimationState state = new AnimationState();
        // Period used when no attributes are given; when attributes are present the default
        // becomes 1000 ms.
        state.period = 2000;
        animation = state;
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, ResourceIds.attrsChip);
            crosshairColor = array.getColor(7, 0xFF0000FF);
            crosshairWidth = array.getDimensionPixelOffset(8, 2);
            handleSize = array.getDimensionPixelOffset(12, 16);
            animation.icon = array.getDrawable(9);
            animation.period = array.getInt(10, 1000);
            // Needs handleSize, which is read on the line before; by default the pulsing icon
            // grows to three handle widths.
            animation.range = array.getDimensionPixelOffset(11, handleSize * 3);
            cellSize = array.getDimensionPixelOffset(2, 21);
            gridColor = array.getColor(0, 0xFF888888);
            gridWidth = array.getDimension(1, 1F);
            backgroundDrawable = array.getDrawable(5);
            borderWidth = array.getDimension(4, 1F);
            labelColor = array.getColor(3, 0xFF888888);
            labelTextSize = array.getDimension(6, 16F);
            array.recycle();
        }
        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setStyle(Paint.Style.FILL);
        crosshairPaint.setStrokeWidth(crosshairWidth);
        crosshairPaint.setColor(crosshairColor);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(gridWidth);
        gridPaint.setColor(gridColor);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(borderWidth);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        // The handle's size is fixed here; onDraw only moves it, using offsetTo.
        handleBounds.set(0, 0, handleSize, handleSize);
    }

    /**
     * computeScroll runs as part of drawing, so invalidating here asks for another frame after
     * each one. This keeps the pulse animating until both flags are false.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (!animation.locked && !animation.running)
            return;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect contentRect = contentBounds;
        if (contentRect.isEmpty()) {
            return;
        }
        // Line counts are rounded down to an even number, at least 2
        int vLineCount = (int) ((contentRect.width() - gridWidth) / (cellSize + gridWidth));
        if (vLineCount < 2)
            vLineCount = 2;
        else
            vLineCount = vLineCount >> 1 << 1;

        int hLineCount = (int) ((contentRect.height() - gridWidth) / (cellSize + gridWidth));
        if (hLineCount < 2)
            hLineCount = 2;
        else
            hLineCount = hLineCount >> 1 << 1;

        // For a 200-pixel content width, 1-pixel lines and 21-pixel cells, the count is (200 - 1)
        // / 22 = 9, made even as 8, and each cell is (200 - 9 * 1) / 8 = 23.875 pixels wide.
        float lineSpacingH = ((contentRect.width() - (vLineCount + 1) * gridWidth) / vLineCount);
        float lineSpacingV = ((contentRect.height() - (hLineCount + 1) * gridWidth) / hLineCount);

        Drawable bgDrawable = backgroundDrawable;
        if (bgDrawable != null) {
            bgDrawable.setBounds(0, 0, getWidth(), getHeight());
            bgDrawable.draw(canvas);
        }

        float halfGrid = gridWidth / 2F;
        float xOffset = halfGrid + contentRect.left;
        float yOffset = halfGrid + contentRect.top;
        Paint gPaint = gridPaint;
        // Draws only the count - 1 inner lines, each one cell plus one line width further on; the
        // outer edges of the content get no grid line.
        for (int i = 0; i < vLineCount - 1; i++) {
            xOffset += lineSpacingH + gridWidth;
            canvas.drawLine(xOffset, contentRect.top, xOffset, contentRect.bottom, gPaint);
        }
        for (int i = 0; i < hLineCount - 1; i++) {
            yOffset += lineSpacingV + gridWidth;
            canvas.drawLine(contentRect.left, yOffset, contentRect.right, yOffset, gPaint);
        }

        labelPaint.setStyle(Paint.Style.STROKE);
        // The axis origin sits one cell in from the left and one cell up from the bottom of the
        // content.
        float originX = contentRect.left + lineSpacingH + halfGrid;
        float originY = contentRect.bottom - lineSpacingV - halfGrid;
        float volumeWidth = labelPaint.measureText(volumeLabel);
        // The label starts 1.6 cells right of the origin. The axis line runs from a third of a
        // cell left of the origin to the end of the label text, where the arrow tip is drawn.
        float labelX = 1.6F * lineSpacingH + originX;
        float volumeEndX = labelX + volumeWidth;
        float halfCellV = lineSpacingV / 2F;
        float halfText = labelTextSize / 2F;
        // The baseline sits above the axis by half a cell plus half the text size.
        float volumeBaseline = DensityUtil.baselineFor(labelPaint, originY - halfCellV - halfText);
        float lineStartX = originX - lineSpacingH / 3F;
        canvas.drawLine(lineStartX, originY, volumeEndX, originY, labelPaint);
        Path pathRef = path;
        pathRef.reset();
        // The arrow head is a filled triangle half a cell long and half a cell tall, with its tip
        // on the axis line.
        float arrowLength = lineSpacingH / 2F;
        float arrowHalfHeight = lineSpacingV / 4F;
        float arrowTop = originY - arrowHalfHeight;
        float arrowBottom = arrowHalfHeight + originY;
        pathRef.moveTo(volumeEndX - arrowLength, arrowTop);
        pathRef.lineTo(volumeEndX, originY);
        pathRef.lineTo(volumeEndX - arrowLength, arrowBottom);
        pathRef.close();
        labelPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(pathRef, labelPaint);
        canvas.drawText(volumeLabel, labelX, volumeBaseline, labelPaint);
        labelPaint.setStyle(Paint.Style.STROKE);
        float effectWidth = labelPaint.measureText(effectLabel);
        int countA = canvas.save();
        // The effect axis is the same arrow, rotated to point upwards
        canvas.rotate(-90F, originX, originY);
        float effectEndX = effectWidth + labelX;
        // This baseline is below the axis in the rotated frame. After the -90 degree rotation that
        // side lies to the right of the upward arrow, and the text reads from bottom to top.
        float effectBaseline = DensityUtil.baselineFor(labelPaint, originY + halfCellV + halfText);
        canvas.drawLine(lineStartX, originY, effectEndX, originY, labelPaint);
        pathRef.reset();
        pathRef.moveTo(effectEndX - arrowLength, arrowTop);
        pathRef.lineTo(effectEndX, originY);
        pathRef.lineTo(effectEndX - arrowLength, arrowBottom);
        pathRef.close();
        labelPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(pathRef, labelPaint);
        canvas.drawText(effectLabel, labelX, effectBaseline, labelPaint);
        canvas.restoreToCount(countA);

        Rect touchRect = touchBounds;
        // Turns the stored fractions back into pixels within touchBounds, so the crosshair and
        // handle follow the finger.
        float handleX = CommonUtils.lerpInt(positionX, touchRect.left, touchRect.right);
        float handleY = CommonUtils.lerpInt(positionY, touchRect.top, touchRect.bottom);
        canvas.drawLine(contentRect.left, handleY, contentRect.right, handleY, crosshairPaint);
        canvas.drawLine(handleX, contentRect.top, handleX, contentRect.bottom, crosshairPaint);
        Rect handleRect = handleBounds;
        // Centres the fixed-size handle square on the crosshair intersection.
        handleRect.offsetTo((int) (handleX - handleRect.width() / 2F), (int) (handleY - handleRect.height() / 2F));
        canvas.drawRect(handleRect, crosshairPaint);
        AnimationState animState = animation;
        if (animState.icon != null && (animState.locked || animState.running)) {
            float pulse = 0.0F;
            // A startTime of zero leaves the pulse at 0, so the icon is drawn at the handle's
            // size.
            if (animState.startTime != 0L) {
                int elapsed = (int) (SystemClock.elapsedRealtime() - animState.startTime);
                int period = animState.period;
                // With a 1000 ms period, 1300 ms elapsed gives phase 1300, which is past the
                // period and is folded to 1000 - 300 = 700; 2300 ms gives phase 300.
                int phase = elapsed % (period * 2);
                // Triangle wave: rises for one period, then falls for the next
                pulse = CommonUtils.inverseLerp(0.0F, period, phase > period ? period - (phase - period) : phase);
            }
            // k is how far the icon extends beyond each side of the handle. At its full value of
            // (range - handle) / 2 the icon spans range pixels, so handle 16 and range 48 give k
            // 16 and a 48-pixel icon.
            int k = CommonUtils.lerpInt(pulse, 0, (animState.range - handleRect.width()) / 2);
            animState.icon.setBounds(handleRect.left - k, handleRect.top - k, handleRect.right + k, handleRect.bottom +
                    k);
            animState.icon.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        touchBounds.set(contentBounds);
        touchBounds.inset(handleSize / 2, handleSize / 2);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            // Every action returns true, so this view keeps receiving the rest of each gesture,
            // even one that starts outside the pad.
            default:
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only ends a drag this view started. If the lock button was already selected when
                // the drag began, pending is true and the effect is left on after release.
                if (dragging) {
                    animation.running = false;
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        FxPanel listenerRef = (FxPanel) listener;
                        if (!listenerRef.pending) {
                            listenerRef.lockButton.setSelected(false);
                            listenerRef.effectModel.setEffectState(false, false);
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                boolean shouldUpdate;
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // A drag starts on the first down or move event that lands inside touchBounds, so
                // a finger that slides in from outside also starts one.
                shouldUpdate = !dragging && touchBounds.contains(x, y);
                if (shouldUpdate) {
                    animation.running = true;
                    animation.startTime = SystemClock.elapsedRealtime();
                    dragging = true;
                    if (listener != null) {
                        FxPanel listenerRef = (FxPanel) listener;
                        // Remembers whether the lock button was already selected, so the release
                        // handler turns the effect off again only if this drag turned it on.
                        listenerRef.pending = listenerRef.lockButton.isSelected();
                        if (!listenerRef.pending) {
                            listenerRef.lockButton.setSelected(true);
                            listenerRef.effectModel.setEffectState(true, false);
                        }
                    }
                }

                // During a drag, points outside the pad are clamped to its edges, so dragging past
                // the right edge keeps positionX at 1.
                if (dragging) {
                    float finalPosX = motionEvent.getX();
                    float finalPosY = motionEvent.getY();
                    float clampedX = CommonUtils.inverseLerp(touchBounds.left, touchBounds.right, finalPosX);
                    float clampedY = CommonUtils.inverseLerp(touchBounds.top, touchBounds.bottom, finalPosY);
                    clampedX = StreamUtils.clamp(clampedX, 0.0F, 1.0F);
                    clampedY = StreamUtils.clamp(clampedY, 0.0F, 1.0F);
                    positionX = clampedX;
                    positionY = clampedY;
                    if (listener != null) {
                        FxPanel listenerRef = (FxPanel) listener;
                        // Both fractions are sent as the first two parameters of the effect whose
                        // key is at the panel's current index.
                        int i = listenerRef.fxNameResIds.keyAt(listenerRef.currentIndex);
                        listenerRef.fxParams[0] = clampedX;
                        listenerRef.fxParams[1] = clampedY;
                        if (LogUtils.DEBUG) {
                        }
                        listenerRef.effectModel.setValues(i, listenerRef.fxParams);
                    }
                    invalidate();
                }
                return true;
            }
        }
    }

    /**
     * Turning the lock on restarts the pulse from zero. Only locking requests a redraw, and
     * computeScroll keeps repeating it while the lock holds.
     */
    public void setLocked(boolean locked) {
        AnimationState animState = animation;
        if (animState.locked != locked) {
            animState.locked = locked;
            if (locked) {
                animState.startTime = SystemClock.elapsedRealtime();
            }
        }
        if (locked) {
            invalidate();
        }
    }

    public void setOnFxBoardListener(OnFxBoardListener onFxBoardListener) {
        listener = onFxBoardListener;
    }

    public static final class AnimationState {
        public boolean running;
        public long startTime;
        public int period;
        public Drawable icon;
        public int range;
        public boolean locked;
    }

    public interface OnFxBoardListener {
    }
}
