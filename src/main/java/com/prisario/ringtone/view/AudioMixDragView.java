/*
 * Draws a two-bar timeline for an audio mix, with time labels along the top and a draggable thumb,
 * and turns horizontal drags of that thumb into seeks. Durations and progress are integers that
 * the labels format as milliseconds. onDraw lays out the bars, labels and thumb from
 * shortDuration, totalDuration and progress, and records the thumb's hit area in touchRect. onDown
 * only starts a drag inside that area, so dragging works only after a draw with a positive
 * totalDuration. onScroll moves progress, caps it at shortDuration when adaptShort is set, and
 * passes the new position to the listener's activity.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.graphics.ColorMath;

import app.util3.DensityUtil;

import com.prisario.ringtone.activity.AudioMixActivity;

import dj.music.mix.audio.effect.mixer.R;

public class AudioMixDragView extends View implements GestureDetector.OnGestureListener {
    /**
     * Painted over the whole view before anything else on each draw.
     */
    public final int maskColor = 0x33000000;
    /**
     * The theme color at alpha 64, used for the unfilled part of the top bar and for both bars
     * when there is no duration.
     */
    public int trackColor;
    public final int textColor;
    public final int highlightColor;
    public final int thumbColor;
    /**
     * These defaults are replaced by dimension resources in the constructor.
     */
    public float rectHeight = 90;
    public float topPadding = 35;
    public float middlePadding = 20;
    public float bottomPadding = 25;
    public float circleRadius = 10;
    public float textMargin = 3;
    public int desiredHeight;
    public final Paint barPaint;
    public final Paint textPaint;
    public final Paint thumbPaint;
    public final RectF topRect = new RectF();
    public final RectF bottomRect = new RectF();
    /**
     * The thumb's hit area is rebuilt on every draw and stays empty until a draw with a positive
     * totalDuration.
     */
    public final RectF touchRect = new RectF();
    public final GestureDetector gestureDetector;
    public int shortDuration;
    public int totalDuration;
    public int progress;
    public float textBaseline;
    /**
     * Set by onDown when the press lands in touchRect and cleared on tap-up, release or cancel;
     * onScroll ignores movement while it is false.
     */
    public boolean dragging;
    /**
     * When true, the top bar shows the short span in progressColor over a faint track, and
     * progress can't pass shortDuration.
     */
    public boolean adaptShort = true;
    public DragListener dragListener;
    public final int touchSlop;
    public int progressColor;

    public AudioMixDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMixDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = context.getResources().getColor(R.color.theme_color);
        trackColor = ColorMath.withAlpha(progressColor, 64);
        textColor = 0xFF888888;
        highlightColor = Color.WHITE;
        thumbColor = Color.WHITE;
        rectHeight = context.getResources().getDimension(R.dimen.audio_mix_drag_view_rect_height);
        topPadding = context.getResources().getDimension(R.dimen.audio_mix_drag_view_top_padding);
        middlePadding = context.getResources().getDimension(R.dimen.audio_mix_drag_view_middle_padding);
        bottomPadding = context.getResources().getDimension(R.dimen.audio_mix_drag_view_bottom_padding);
        circleRadius = context.getResources().getDimension(R.dimen.audio_mix_drag_view_circle_radius);
        float barWidth = DensityUtil.dp2px(context, 1.5f);
        textMargin = DensityUtil.dp2px(context, 3f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The height is two bars, the three gaps and the circle's diameter; bars of 90, paddings
        // of 35, 20 and 25 and a radius of 10 give 90*2+35+20+25+20 = 280 px.
        desiredHeight = (int) (rectHeight * 2 + topPadding + middlePadding + bottomPadding + circleRadius * 2);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(0x33000000);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.LEFT);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.WHITE);
        // The stroke width sets how thick the thumb line is; the FILL style applies to the circle.
        thumbPaint.setStrokeWidth(barWidth);
        thumbPaint.setStyle(Paint.Style.FILL);

        gestureDetector = new GestureDetector(context, this);
        // With long press off, a finger that is held still keeps reaching onScroll instead of
        // ending in onLongPress.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdaptShort(boolean adaptShort) {
        this.adaptShort = adaptShort;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the normal measure pass, but the height is always the computed
        // content height plus vertical padding, whatever the parent asked for.
        setMeasuredDimension(getMeasuredWidth(),
                desiredHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);

        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float left = paddingLeft;
        float right = getWidth() - paddingRight;
        float top = getPaddingTop() + topPadding;
        float bottom = top + rectHeight;
        topRect.set(left, top, right, bottom);
        // bottomRect is a copy of topRect, moved down by one bar height plus middlePadding.
        bottomRect.set(topRect);
        bottomRect.offset(0, rectHeight + middlePadding);

        if (totalDuration > 0) {
            // Multiplying by 1f first keeps the ratio in floating point, since int math would give
            // 0 whenever short is below total. With a 300 px bar, shortDuration 20000 and
            // totalDuration 60000, the bound is left + 100.
            float shortRightBound = bottomRect.left
                    + 1f * topRect.width() * shortDuration / totalDuration;
            if (adaptShort) {
                barPaint.setColor(trackColor);
                canvas.drawRect(topRect, barPaint);

                // topRect is cut down after the full-width track is drawn, so the short span is
                // painted over it.
                topRect.right = shortRightBound;
                barPaint.setColor(progressColor);
                canvas.drawRect(topRect, barPaint);
            } else {
                barPaint.setColor(progressColor);
                canvas.drawRect(topRect, barPaint);
            }

            bottomRect.right = shortRightBound;
            // barPaint still holds progressColor from either branch, so the bottom bar shows just
            // the short span in that color.
            canvas.drawRect(bottomRect, barPaint);
        } else {
            barPaint.setColor(trackColor);
            canvas.drawRect(topRect, barPaint);
            canvas.drawRect(bottomRect, barPaint);
        }

        textPaint.setColor(textColor);
        float textRight = getWidth() - getPaddingLeft() - getPaddingRight();
        textBaseline = getPaddingTop()
                + DensityUtil.getBaseline(textPaint, (textPaint.getTextSize() + 4) / 2f);
        // The zero label is always drawn at the left edge, even when there is no duration.
        canvas.drawText("00:00.0", getPaddingLeft(), textBaseline, textPaint);

        if (totalDuration > 0) {
            // These calls are made only with a positive totalDuration, because drawTimeLabel
            // divides by it.
            drawTimeLabel(canvas, textBaseline, textRight, shortDuration, true);
            drawTimeLabel(canvas, textBaseline, textRight, totalDuration, false);

            textPaint.setColor(highlightColor);
            // The current-position label is drawn last, in highlightColor, so it lies over the
            // other labels where they meet.
            drawTimeLabel(canvas, textBaseline, textRight, progress, false);
        }

        // Cleared first, so that a draw without a duration leaves no old hit area for onDown.
        touchRect.set(0, 0, 0, 0);
        if (totalDuration > 0) {
            thumbPaint.setColor(thumbColor);
            float lineRight = getWidth() - getPaddingLeft() - getPaddingRight();
            float lineTop = textBaseline + textMargin;
            // The line stops one circle diameter above the bottom edge, and the circle is centered
            // one radius below that point, so it touches the bottom.
            float lineBottom = getHeight() - circleRadius * 2;
            // With 300 px of content, progress 15000 and totalDuration 60000, the thumb sits 75 px
            // from the left padding.
            float lineX = getPaddingLeft() + lineRight * progress / totalDuration;
            canvas.drawLine(lineX, lineTop, lineX, lineBottom, thumbPaint);
            float circleX = lineX;
            float circleY = lineBottom + circleRadius;
            canvas.drawCircle(circleX, circleY, circleRadius, thumbPaint);
            // The thumb's touch area is enlarged by the touch slop
            touchRect.set(circleX - circleRadius, circleY - circleRadius, circleX + circleRadius,
                    circleY + circleRadius);
            // Negative insets grow the rectangle by touchSlop on every side.
            touchRect.inset(-touchSlop, -touchSlop);
        }
    }

    public final void drawTimeLabel(Canvas canvas, float textBaseline, float textRight, int progress,
            boolean start) {
        String text;
        // A value of 1 or less shows as zero, and anything under a second shows as one second
        // instead of being formatted.
        if (progress <= 1) {
            text = "00:00.0";
        } else if (progress < 1000) {
            text = "00:01.0";
        } else {
            // Example: 75430 gives 75 s, which is 1 minute and 15 seconds, and 430/100 gives 4
            // tenths, so the text is "01:15.4".
            long totalSeconds = progress / 1000;
            long minutes = totalSeconds / 60;
            long second = totalSeconds % 60;

            StringBuilder builder = new StringBuilder();
            if (minutes < 10) {
                builder.append("0");
            }
            builder.append(minutes);
            builder.append(":");
            if (second < 10) {
                builder.append("0");
            }
            builder.append(second);
            builder.append("." + (int) (progress % 1000 / 100));
            text = builder.toString();
        }
        float textWidth = textPaint.measureText(text);
        float maxDrawX = textRight - textWidth;
        // The label is centered on its position along the content width; textRight is a float, so
        // the product is float math.
        float textX = progress * textRight / totalDuration - textWidth / 2f;
        // Only the short-duration label is pushed away from the ends, where the fixed zero label
        // and the total label sit.
        if (start) {
            // Keep the label clear of the labels at both ends
            if (textX <= textWidth) {
                textX = textWidth + 2 * textMargin;
            } else if (textX >= maxDrawX - textWidth) {
                textX = maxDrawX - textWidth - 2 * textMargin;
            }
        }
        // Every label is then clamped so it stays inside the content width.
        textX = Math.max(0, Math.min(textX, maxDrawX));
        canvas.drawText(text, getPaddingLeft() + textX, textBaseline, textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // dragging is cleared before the event reaches the detector, because the detector has no
        // callback for a plain release after scrolling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // The detector's result decides whether this view keeps getting the gesture; onDown
        // returns false outside the thumb, so those gestures are not consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Reset on each new press, so a drag never carries over to the next gesture.
        dragging = false;
        if (totalDuration > 0 && touchRect.contains(e.getX(), e.getY())) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        dragging = false;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (dragging) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            // distanceX is the previous x minus the current x, so subtracting it moves the thumb
            // with the finger; the new x is clamped to the content width.
            float touchX = Math.max(0, Math.min(1f * width * progress / totalDuration - distanceX, width));
            // The position is turned back into a time and truncated: x 150 of 300 with a total of
            // 60000 gives 30000, which drops to shortDuration when adaptShort is set and 30000 is
            // at or past it.
            int progress = (int) (totalDuration * touchX / width);
            if (adaptShort && progress >= shortDuration) {
                progress = shortDuration;
            }
            this.progress = progress;
            if (dragListener != null) {
                ((AudioMixActivity) dragListener).audioMixer.seekTo(progress);
            }
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setProgress(int progress) {
        // Clamped to 0 through shortDuration when adaptShort is set, or through totalDuration
        // otherwise; with a short duration of 20000, a value of 25000 becomes 20000.
        this.progress = Math.max(0, Math.min(adaptShort ? shortDuration : totalDuration, progress));
        postInvalidate();
    }

    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setmRectHeight(int height) {
        this.rectHeight = height;
        // The new height is used at the next measure pass, while onDraw reads rectHeight directly.
        desiredHeight = (int) (
                rectHeight * 2 + topPadding + middlePadding + bottomPadding + circleRadius * 2);
    }

    public interface DragListener {
    }
}
