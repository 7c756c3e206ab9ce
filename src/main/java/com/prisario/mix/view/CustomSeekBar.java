/*
 * A slider view that draws a background bar, a fill for the current value, optional tick marks on
 * both sides of the bar, a thumb drawable and, while dragging, a value label, and lets the user
 * drag the value. onSizeChanged computes the shared geometry (bar bounds, track, thumb size,
 * clamped corner radius), which onDraw, drawProgress, drawThumb and onTouchEvent all read.
 * applyProgress clamps each new value to 0..max, re-runs that layout, redraws and tells the
 * listener. setProgressAnimation animates the "progress" property, which reaches setProgress frame
 * by frame.
 */
package com.prisario.mix.view;

import app.graphics.GeometryUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.res.ResourceIds;
import app.util3.DensityUtil;
import app.util3.StateDrawableFactory;
import res.DrawableLoader;

public class CustomSeekBar extends View {

    /**
     * Reused on ACTION_DOWN as the thumb rectangle grown by touchExtra on every side, for
     * hit-testing.
     */
    public final RectF touchRect;
    public Drawable thumb;
    public int thumbSize;
    /**
     * In vertical mode the value grows upward, so max sits at the top of the track. centerFill
     * makes drawProgress fill outward from the middle of the track. insetTrack shortens the track
     * by half the thumb at each end and the bar by trackSize.
     */
    public boolean vertical = false, centerFill = false, insetTrack = false;
    /**
     * radiusRatio times the thumb length gives the bar inset used with insetTrack. A negative
     * cornerRadius, the attribute default, is replaced in onSizeChanged by half the bar thickness.
     */
    public float radiusRatio = 0, cornerRadius;
    public int max = 1000, progress = 0;
    public int progressBgColor = 0xff000000;
    public int progressColor = 0xff0000ff;
    public int progressColorLeftBottom = 0xffff0000;
    public int progressColorRightTop = 0xff0000ff;
    public int disabledColor = 0xff808080;
    /**
     * scaleLineCount long ticks with scaleInterval short ticks between each pair; no ticks are
     * drawn unless both are at least 2.
     */
    public int scaleLineCount = 5, scaleInterval = 2;
    public int scaleLineColor = 0xff888888;
    public int scaleLineActiveColor = 0xff888888;
    public int scaleLineShortColor = 0xff888888;
    public int scaleLineShortActiveColor = 0xff888888;
    public float scaleLineWidth = 1;
    public float scaleLineShortWidth = 1;
    public float trackInset = 0;
    public float trackRatio = 0.5f;
    public float textSize = 12;
    /**
     * A negative value turns snapping off; otherwise values within dragSlop of it snap to it.
     */
    public int anchorProgress = -1;
    /**
     * When both are zero no drag label is drawn; otherwise the label maps progress linearly onto
     * scaleMin..scaleMax.
     */
    public int scaleMin, scaleMax;

    public int dragSlop;
    public boolean touchAnywhere;
    public boolean dragging;
    /**
     * 50dp margin added around the thumb for hit-testing on ACTION_DOWN.
     */
    public final float touchExtra;
    /**
     * Written only by drawThumb, so hit-testing and label placement use the thumb position from
     * the last draw.
     */
    public final Rect thumbBounds;
    /**
     * track is the span the thumb centre travels along; bounds is the drawn background bar.
     */
    public final RectF track;
    public final RectF bounds;
    public final RectF progressRect;
    public final PointF touchPoint;
    public final Paint paint;
    public final Paint textPaint;
    public ObjectAnimator animator;
    /**
     * Set in onSizeChanged from the thumb's intrinsic aspect ratio, scaled to the space across the
     * bar.
     */
    public float thumbWidth, thumbHeight;
    /**
     * Running raw value during a drag when an anchor is set; movement deltas add up here before
     * snapping is checked.
     */
    public int dragStartProgress;
    public OnProgressChangeListener listener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbSize = thumbSize = DensityUtil.dp2px(context, 12f);
        // The raw copies keep the dp-based defaults for the attribute reads below, which assign
        // the fields again.
        float scaleLineWidthRaw = scaleLineWidth = DensityUtil.dp2px(context, 1f);
        float scaleLineShortWidthRaw = scaleLineShortWidth = DensityUtil.dp2px(context, 1f);
        float trackInsetRaw = trackInset = DensityUtil.dp2px(context, 0f);
        float textSizeRaw = textSize = DensityUtil.dp2px(context, 12f);
        if (attrs != null) {
            // Values are read by their index in ResourceIds.attrsButton, so each index must match
            // that array's order.
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsButton);
            vertical = ta.getBoolean(27, vertical);
            centerFill = ta.getBoolean(23, centerFill);
            insetTrack = ta.getBoolean(25, insetTrack);
            radiusRatio = ta.getFloat(26, radiusRatio);
            // Default -1 lets onSizeChanged choose half the bar thickness.
            cornerRadius = ta.getDimension(12, -1f);
            int src = ta.getResourceId(11, 0);
            if (src != 0) {
                thumb = DrawableLoader.getDrawable(context, src);
            }
            thumbSize = ta.getDimensionPixelOffset(10, thumbSize);
            max = ta.getInteger(9, max);
            progress = ta.getInteger(3, progress);

            progressBgColor = ta.getColor(4, progressBgColor);
            progressColor = ta.getColor(5, progressColor);
            progressColorLeftBottom = ta.getColor(6, progressColorLeftBottom);
            progressColorRightTop = ta.getColor(7, progressColorRightTop);
            disabledColor = ta.getColor(8, disabledColor);
            scaleLineCount = ta.getInteger(21, scaleLineCount);
            scaleInterval = ta.getInteger(22, scaleInterval);
            scaleLineColor = ta.getColor(13, scaleLineColor);
            // The active tick colours default to the normal colours just read, so they only differ
            // when set explicitly.
            scaleLineActiveColor = ta.getColor(14, scaleLineColor);
            scaleLineShortColor = ta.getColor(15, scaleLineShortColor);
            scaleLineShortActiveColor = ta.getColor(16, scaleLineShortColor);
            scaleLineWidth = ta.getDimension(20, scaleLineWidthRaw);
            scaleLineShortWidth = ta.getDimension(18, scaleLineShortWidthRaw);
            trackInset = ta.getDimension(19, trackInsetRaw);
            trackRatio = ta.getFloat(17, 0.5f);
            textSize = ta.getDimension(24, textSizeRaw);
            anchorProgress = ta.getInt(0, anchorProgress);
            dragSlop = ta.getInt(1, dragSlop);
            touchAnywhere = ta.getBoolean(2, touchAnywhere);
            ta.recycle();
        }

        touchExtra = DensityUtil.dp2px(context, 50f);
        touchRect = new RectF();
        thumbBounds = new Rect();
        track = new RectF();
        bounds = new RectF();
        progressRect = new RectF();
        touchPoint = new PointF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is applied once here; changing textSize later does not change textPaint.
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        scaleMin = 0;
        scaleMax = 0;
    }

    /**
     * Fills from the track's midpoint toward the value, picking progressColorLeftBottom below half
     * and progressColorRightTop otherwise. Horizontal example: track 0..200, max 1000, progress
     * 250: percent 0.25 becomes 0.5 of the left half, so the fill spans 50..100; progress 750
     * fills 100..150. Vertically the lower half is filled below the midpoint, so 0 fills the whole
     * lower half. Coordinates are truncated to whole pixels.
     */
    public void drawProgress(Canvas canvas) {
        float percent = max > 0 ? (float) progress / max : 0;
        int color = percent < 0.5f ? progressColorLeftBottom : progressColorRightTop;
        paint.setColor(!isEnabled() ? disabledColor : color);
        RectF dst = progressRect;
        dst.set(track);
        if (vertical) {
            float midValue = track.bottom - track.height() / 2f;
            if (percent < 0.5f) {
                dst.top = midValue;
                percent = percent / 0.5f;
                dst.bottom = (int) (dst.bottom - dst.height() * percent);
            } else {
                dst.bottom = midValue;
                percent = (percent - 0.5f) / 0.5f;
                dst.top = (int) (midValue - dst.height() * percent);
            }
        } else {
            float midValue = track.left + track.width() / 2f;
            if (percent < 0.5f) {
                dst.right = midValue;
                percent = percent / 0.5f;
                dst.left = (int) (dst.width() * percent + dst.left);
            } else {
                dst.left = midValue;
                percent = (percent - 0.5f) / 0.5f;
                dst.right = (int) (dst.width() * percent + midValue);
            }
        }
        if (cornerRadius > 0f) {
            canvas.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(dst, paint);
        }
    }

    /**
     * Centres the thumb across the bar and places its centre along the track at progress/max,
     * inverted when vertical. Example: track left 20, width 200, progress 500 of 1000, thumb width
     * 40 gives x = 20 + 100 - 20 = 100. Nothing is drawn, and thumbBounds is not updated, when
     * thumb is null.
     */
    public void drawThumb(Canvas canvas) {
        if (thumb != null) {
            Rect thumbBounds = this.thumbBounds;
            thumbBounds.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            if (vertical) {
                float percent = 1 - (float) progress / max;
                int x = (int) (track.left - (thumbWidth - track.width()) / 2f);
                int y = (int) (track.top + track.height() * percent - thumbHeight / 2f);
                thumbBounds.offsetTo(x, y);
            } else {
                float percent = (float) progress / max;
                int x = (int) (track.left + track.width() * percent - thumbWidth / 2f);
                int y = (int) (track.top - (thumbHeight - track.height()) / 2f);
                thumbBounds.offsetTo(x, y);
            }
            thumb.setBounds(thumbBounds);
            thumb.setState(isEnabled() ? StateDrawableFactory.STATE_ENABLED : StateDrawableFactory.STATE_DISABLED);
            thumb.draw(canvas);
        }
    }

    /**
     * Clamps to 0..max and does nothing if the value is unchanged, so the listener fires only on
     * real changes. Otherwise it re-runs the size layout with the current size, schedules a redraw
     * and passes fromUser on.
     */
    public void applyProgress(int v, boolean fromUser) {
        int i;
        if (v < 0) {
            i = 0;
        } else {
            i = v;
        }
        if (i > max) {
            i = max;
        }
        if (progress != i) {
            progress = i;
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing until onSizeChanged has produced non-empty geometry.
        if (bounds.isEmpty() || track.isEmpty()) {
            return;
        }
        Paint paint = this.paint;
        final RectF bounds = this.bounds;
        final RectF dst = this.progressRect;
        paint.setColor(progressBgColor);
        if (cornerRadius > 0) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        final int color = scaleLineColor;
        final int activeColor = scaleLineActiveColor;
        final int shortColor = scaleLineShortColor;
        final int shortActiveColor = scaleLineShortActiveColor;
        final float lineWidth = scaleLineWidth;
        final float shortWidth = scaleLineShortWidth;
        final float trackRatio = this.trackRatio;
        final float trackInset = this.trackInset;
        final int max = this.max;
        final boolean vertical = this.vertical;
        if (centerFill) {
            drawProgress(canvas);
        } else {
            // Plain fill starting from the bar's left or bottom edge; the edge offset to the track
            // keeps the fill's end at the thumb centre. Example: bounds 0..200, track 20..180, 50%
            // gives right = 0 + 20 + 80 = 100.
            float percent = max > 0 ? (float) progress / max : 0;
            paint.setColor(isEnabled() ? progressColor : disabledColor);
            dst.set(bounds);
            if (vertical) {
                float bottom = track.bottom - dst.bottom;
                dst.top = bounds.bottom + bottom - percent * track.height();
            } else {
                float left = track.left - dst.left;
                dst.right = dst.left + left + percent * track.width();
            }
            if (cornerRadius > 0) {
                canvas.drawRoundRect(dst, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(dst, paint);
            }
        }
        if (vertical) {
            // Long ticks run from the bar edge, pushed out by trackInset, to the padding edge;
            // short ticks run only innerOffset, a trackRatio share of that gap. Positions run over
            // the bar height minus the rounded corners.
            if (scaleLineCount >= 2 && scaleInterval >= 2) {
                final float trackHeight = bounds.height() - cornerRadius * 2 - lineWidth;
                final float innerOffset = (bounds.left - getPaddingLeft() - trackInset) * trackRatio;
                // Example: 5 long ticks with 2 short ticks between pairs gives 4 * 2 + 5 = 13
                // positions; every third (i % 3 == 0) is long: 0, 3, 6, 9, 12.
                final int maxLineCount = (scaleLineCount - 1) * scaleInterval + scaleLineCount;
                final int maxInterval = scaleInterval + 1;
                final float lineStep = trackHeight / (maxLineCount - 1);

                final float line1X = bounds.left - trackInset, line1EndX = getPaddingLeft();
                final float line1InnerX = line1X - innerOffset;
                final float line2X = bounds.right + trackInset, line2EndX = getWidth() - getPaddingRight();
                final float line2InnerX = line2X + innerOffset;

                final float y = bounds.top + cornerRadius + lineWidth / 2f;
                // The flag records that the paint already holds the short-tick style, so stroke
                // and colour are set only on the first short tick after a long one.
                boolean longLine = false;
                for (int i = 0; i < maxLineCount; i++) {
                    float lineY = y + i * lineStep;
                    if (i % maxInterval == 0) {
                        paint.setStrokeWidth(lineWidth);
                        paint.setColor(dragging ? activeColor : color);
                        longLine = false;

                        canvas.drawLine(line1X, lineY, line1EndX, lineY, paint);
                        canvas.drawLine(line2X, lineY, line2EndX, lineY, paint);
                    } else {
                        if (!longLine) {
                            paint.setStrokeWidth(shortWidth);
                            paint.setColor(dragging ? shortActiveColor : shortColor);
                            longLine = true;
                        }

                        canvas.drawLine(line1X, lineY, line1InnerX, lineY, paint);
                        canvas.drawLine(line2X, lineY, line2InnerX, lineY, paint);
                    }
                }
            }
        } else {
            // The same tick layout as the vertical case, turned: positions run along the width and
            // the ticks sit above and below the bar.
            if (scaleLineCount >= 2 && scaleInterval >= 2) {
                final float trackWidth = bounds.width() - cornerRadius * 2 - lineWidth;
                final float innerOffset = (bounds.top - getPaddingTop() - trackInset) * trackRatio;
                final int maxLineCount = (scaleLineCount - 1) * scaleInterval + scaleLineCount;
                final int maxInterval = scaleInterval + 1;
                final float lineStep = trackWidth / (maxLineCount - 1);

                final float line1Y = bounds.top - trackInset, line1EndY = getPaddingTop();
                final float line1InnerY = line1Y - innerOffset;
                final float line2Y = bounds.bottom + trackInset, line2EndY = getHeight() - getPaddingBottom();
                final float line2InnerY = line2Y + innerOffset;

                final float x = bounds.left + cornerRadius + lineWidth / 2f;
                boolean longLine = false;
                for (int i = 0; i < maxLineCount; i++) {
                    float lineX = x + i * lineStep;
                    if (i % maxInterval == 0) {
                        paint.setStrokeWidth(lineWidth);
                        paint.setColor(dragging ? activeColor : color);
                        longLine = false;

                        canvas.drawLine(lineX, line1Y, lineX, line1EndY, paint);
                        canvas.drawLine(lineX, line2Y, lineX, line2EndY, paint);
                    } else {
                        if (!longLine) {
                            paint.setStrokeWidth(shortWidth);
                            paint.setColor(dragging ? shortActiveColor : shortColor);
                            longLine = true;
                        }

                        canvas.drawLine(lineX, line1Y, lineX, line1InnerY, paint);
                        canvas.drawLine(lineX, line2Y, lineX, line2InnerY, paint);
                    }
                }
            }
        }
        drawThumb(canvas);
        if (dragging) {
            final Paint tp = textPaint;
            try {
                tp.setColor(0xffffffff);
                int progress = this.progress;
                String value = null;
                int n = scaleMin;

                // Example: scaleMin -10, scaleMax 10, progress 750 of 1000 gives -10 + 20 * 0.75 =
                // 5, shown as "+5"; zero and negatives have no plus sign. The result is truncated
                // toward zero.
                if ((scaleMin != 0 || scaleMax != 0) && n < scaleMax) {
                    n = (int) (n + (scaleMax - n) * ((float) progress / max));
                    if (n > 0) {
                        value = "+" + n;
                    } else {
                        value = String.valueOf(n);
                    }
                }
                if (value != null) {
                    // Centred horizontally, 4 pixels above the bar; when vertical it goes 16
                    // pixels plus half the text size above the thumb, but no higher than the top
                    // padding plus half the text size plus 8, then is passed to
                    // DensityUtil.getBaselineY.
                    float textX = getWidth() / 2f;
                    float textY = bounds.top - 4f;
                    if (vertical) {
                        float textSize = tp.getTextSize();
                        float paddingTop = getPaddingTop();
                        float textSpace = thumbBounds.top - 16 - textSize / 2;
                        float maxTextY = Math.max(paddingTop + textSize / 2 + 8, textSpace);
                        textY = DensityUtil.getBaselineY(tp, maxTextY);
                    }
                    canvas.drawText(value, textX, textY, tp);
                }
            } catch (Exception ex) {
                // An exception while making the label is printed and the label is skipped; the
                // rest of the frame is already drawn.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        final int availableWidth = w - getPaddingLeft() - getPaddingRight();
        final int availableHeight = h - getPaddingTop() - getPaddingBottom();
        final int size = thumbSize;
        float trackSize;
        if (vertical) {
            thumbWidth = availableWidth;
            if (thumb != null) {
                thumbHeight = (int) ((float) thumb.getIntrinsicHeight() / thumb.getIntrinsicWidth() * thumbWidth);
            }
            trackSize = radiusRatio * thumbHeight;
            w = size;
            h = availableHeight;
        } else {
            thumbHeight = availableHeight;
            if (thumb != null) {
                thumbWidth = (int) ((float) thumb.getIntrinsicWidth() / thumb.getIntrinsicHeight() * thumbHeight);
            }
            trackSize = radiusRatio * thumbWidth;
            w = availableWidth;
            h = size;
        }
        final float left = GeometryUtils.centerOffset(availableWidth, w, 2f, getPaddingLeft());
        final float top = GeometryUtils.centerOffset(availableHeight, h, 2f, getPaddingTop());
        RectF bounds = this.bounds;
        bounds.set(0, 0, w, h);
        bounds.offsetTo(left, top);

        // With insetTrack the track ends half a thumb in from the bar ends while the bar shrinks
        // by trackSize (negative clamped to 0); otherwise the bar itself shrinks by half a thumb
        // and the track equals it. Either way the thumb centre at 0 or max stays inside the view.
        if (insetTrack) {
            if (trackSize <= 0) {
                trackSize = 0;
            }
            track.set(bounds);
            if (vertical) {
                track.inset(0, thumbHeight / 2f);
                bounds.inset(0, trackSize);
            } else {
                track.inset(thumbWidth / 2f, 0);
                bounds.inset(trackSize, 0);
            }
        } else {
            if (vertical) {
                bounds.inset(0, thumbHeight / 2f);
            } else {
                bounds.inset(thumbWidth / 2f, 0);
            }
            track.set(bounds);
        }
        // A negative radius or one above half the bar thickness is replaced by that half; the
        // field itself is written, so the new value is kept for later layouts.
        float r = (vertical ? bounds.width() : bounds.height()) / 2f;
        float cornerRadius = this.cornerRadius;
        if (cornerRadius < 0 || cornerRadius > r) {
            this.cornerRadius = r;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled means no further events of the gesture come here; the
        // redraw drops the drag label and active tick colours.
        if (!isEnabled()) {
            dragging = false;
            invalidate();
            return false;
        }
        int action = event.getAction();
        int dragSlop = this.dragSlop;
        int anchorProgress = this.anchorProgress;
        int max = this.max;
        final RectF track = this.track;
        final boolean vertical = this.vertical;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragStartProgress = progress;

                // A drag starts either anywhere (touchAnywhere) or only inside the enlarged thumb
                // rectangle.
                boolean isDragging = touchAnywhere;
                if (!isDragging) {
                    RectF touchRect = this.touchRect;
                    touchRect.set(thumbBounds);
                    touchRect.inset(-touchExtra, -touchExtra);
                    isDragging = touchRect.contains((int) event.getX(), (int) event.getY());
                }
                dragging = isDragging;
                if (dragging) {
                    touchPoint.set(event.getX(), event.getY());
                    if (touchAnywhere) {
                        // Maps the touch onto the track, clamped to its length. Example: track
                        // left 20, width 200, x = 70, max 1000 gives 50 / 200 = 0.25, so progress
                        // 250; with anchor 500 and slop 20, a result of 510 snaps to 500.
                        float value = event.getX(), halfValue = event.getY();
                        float percent;
                        if (vertical) {
                            value = Math.max(0, Math.min(halfValue - track.top, track.height()));
                            percent = 1 - value / track.height();
                        } else {
                            value = Math.max(0, Math.min(value - track.left, track.width()));
                            percent = value / track.width();
                        }
                        int newProgress = (int) (percent * max);
                        if (anchorProgress >= 0) {
                            int offset = newProgress - anchorProgress;
                            if (offset >= -dragSlop && offset <= dragSlop) {
                                newProgress = anchorProgress;
                            }
                        }
                        applyProgress(newProgress, true);
                        dragStartProgress = progress;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    PointF touchPoint = this.touchPoint;
                    // Converts the movement since the last applied point into progress units,
                    // truncated. When the result is 0 the point is not updated, so small moves add
                    // up until they reach one unit.
                    float dx = event.getX() - touchPoint.x, dy = event.getY() - touchPoint.y;
                    int offset;
                    if (vertical) {
                        offset = -(int) (dy * max / track.height());
                    } else {
                        offset = (int) (dx * max / track.width());
                    }
                    if (offset != 0) {
                        // With an anchor, deltas add up in dragStartProgress and the anchor value
                        // is applied while that sum stays within dragSlop of it. Example: anchor
                        // 500, slop 20: a sum of 515 still applies 500, 525 applies 525. The local
                        // anchorProgress is reused as the value to apply.
                        if (anchorProgress >= 0) {
                            dragStartProgress += offset;
                            int newProgress = dragStartProgress;
                            offset = newProgress - anchorProgress;
                            if (offset < -dragSlop || offset > dragSlop) {
                                anchorProgress = newProgress;
                            }
                        } else {
                            anchorProgress = progress + offset;
                        }
                        applyProgress(anchorProgress, true);
                        touchPoint.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                break;
        }
        // Events are consumed while enabled so the view keeps receiving the gesture.
        return true;
    }

    public void setOnSeekBarChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Kept by name because the animator in setProgressAnimation sets "progress" through this
     * setter; values reach the listener with fromUser false.
     */
    @Keep
    public void setProgress(int progress) {
        int i;
        if (progress < 0) {
            i = 0;
        } else {
            i = progress;
        }
        if (i > max) {
            i = max;
        }
        if (this.progress != i) {
            applyProgress(i, false);
        }
    }

    /**
     * Cancels any running animation first, clamps the target to 0..max, and animates from the
     * current value over one second. Each frame goes through setProgress, so the listener sees
     * every step.
     */
    public void setProgressAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            animator.setDuration(1000L);
            animator.start();
        }
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressColorLeftBottom(int progressColorLeftBottom) {
        this.progressColorLeftBottom = progressColorLeftBottom;
        invalidate();
    }

    public void setProgressColorRightTop(int progressColorRightTop) {
        this.progressColorRightTop = progressColorRightTop;
        invalidate();
    }

    /**
     * Cancelling first stops a running animation from overwriting the value set here.
     */
    public void setProgressWithoutAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setProgress(progress);
    }

    public void setScaleLineColor(int scaleLineColor) {
        this.scaleLineColor = scaleLineColor;
        invalidate();
    }

    public void setScaleLineShortColor(int scaleLineShortColor) {
        this.scaleLineShortColor = scaleLineShortColor;
        invalidate();
    }

    /**
     * Thumb size is only recomputed in onSizeChanged, so a thumb with a different aspect ratio is
     * resized at the next size change or value change.
     */
    public void setThumbDrawable(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    /**
     * Called from applyProgress only when the clamped value actually changes.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);
    }
}
