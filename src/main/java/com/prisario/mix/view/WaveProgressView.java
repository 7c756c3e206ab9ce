/*
 * Draws a whole audio waveform as a static overview, one vertical bar per pixel column, then
 * overlays a played-area fill with a cursor line, a second cursor while pressed, and downward
 * triangles for cue markers. onSizeChanged fixes the content size and bar scale. onDraw then
 * derives sampleCount, pixelScale, minX and maxX, which drawCursor, drawMarker and the touch code
 * reuse, so touches go to the superclass until a draw has run with data. A position converts to x
 * as position / pixelScale plus the left padding, and a touch maps back the other way and is
 * reported to the listener on release.
 */
package com.prisario.mix.view;

import app.graphics.GeometryUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.util3.DensityUtil;

import app.effect.ui.WavePanel;

import cue.CuePoint;

import app.res.ResourceIds;

public class WaveProgressView extends View {
    public final Paint paint;
    /**
     * Primary marker, created at position 0 and drawn before the entries of markers; its color and
     * position are read on every draw.
     */
    public final CuePoint marker;
    /**
     * Extra cue markers, stored untyped and cast to CuePoint when drawn, each as a triangle in its
     * own color.
     */
    public final ArrayList markers;
    public float[] samples;
    public int position;
    public int contentWidth, contentHeight;
    /**
     * Position units per pixel column, recomputed in onDraw; it equals durationPerSample when
     * every sample gets its own column, and is larger when samples are merged.
     */
    public float pixelScale;
    public int sampleCount;
    public float barHeightScale;
    public float durationPerSample;
    public int minX, maxX;
    /**
     * Four floats per column (x, top, x, bottom), so all bars go out in a single drawLines call.
     */
    public float[] linePoints;
    /**
     * Position under the finger, shown as a second cursor only while pressed and sent to the
     * listener on release.
     */
    public int touchPosition;
    public PositionListener positionListener;
    public int fillColor, waveLineColor, cursorColor;
    public float heightRatio, cursorWidth, arrowWidth, heightFactor;
    public final Rect tempRect;
    public final Path path;
    public boolean showBaseline;

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillColor = 0x80000000;
        waveLineColor = 0xFFFFFF00;
        heightRatio = 0.5f;
        cursorColor = 0xFFFF0000;
        heightFactor = 1.0f;
        showBaseline = false;
        // Defaults used when no attributes are given; the styled values below override them.
        cursorWidth = DensityUtil.dpToPx(context, 1.0f);
        arrowWidth = DensityUtil.dpToPx(context, 8.0f);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsNavigation);
            fillColor = ta.getColor(6, 0x80000000);
            waveLineColor = ta.getColor(11, waveLineColor);
            heightRatio = ta.getFloat(1, 0.5f);
            cursorColor = ta.getColor(7, 0xFFFF0000);
            cursorWidth = ta.getDimension(8, cursorWidth);
            arrowWidth = ta.getDimension(10, arrowWidth);
            heightFactor = ta.getFloat(9, 1.0f);
            showBaseline = ta.getBoolean(0, false);
            ta.recycle();
        }
        tempRect = new Rect();
        marker = new CuePoint("", 0, 0xFFFF0000);
        markers = new ArrayList(7);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        // Nothing is drawn from data until the view has a size, samples exist and
        // durationPerSample is positive; otherwise only the optional baseline is drawn.
        if (contentWidth > 0 && contentHeight > 0 && samples != null && samples.length != 0 && durationPerSample > 0) {
            minX = getPaddingLeft();
            maxX = getWidth() - getPaddingRight();
            int sampleLen = samples.length;
            // one bar per sample, or samples are spread over the available width
            if (contentWidth >= sampleLen) {
                sampleCount = sampleLen;
                pixelScale = durationPerSample;
            } else {
                sampleCount = contentWidth;
                pixelScale = durationPerSample * sampleLen / contentWidth;
            }
            if (sampleCount > 0 && pixelScale > 0) {
                int index;
                float sample, bar, x, top;
                // onSizeChanged normally allocates this buffer; here it only grows, when
                // sampleCount exceeds its capacity.
                if (linePoints == null) {
                    linePoints = new float[getWidth() * 4];
                } else if (linePoints.length / 4 < sampleCount) {
                    linePoints = new float[sampleCount * 4];
                }
                paint.setStrokeWidth(1);
                paint.setColor(waveLineColor);
                int left = getPaddingLeft();
                int paddingTop = getPaddingTop();
                for (int i = 0; i < sampleCount; i++) {
                    // Maps the column to a sample index through the ratio of pixelScale to
                    // durationPerSample; an index past the end reads as silence.
                    index = (int) (i * pixelScale / durationPerSample);
                    sample = index < sampleLen ? this.samples[index] : 0;
                    // With heightRatio 0.5 and contentHeight 100, barHeightScale is 50, so a
                    // sample of 0.2 gives a 30-pixel bar; the floor of 1 keeps silent columns
                    // visible.
                    bar = Math.max(1, barHeightScale * sample * 3);
                    x = left + i;
                    top = GeometryUtils.centeredTop(contentHeight, bar, 2.0f, paddingTop);
                    int offset = i * 4;
                    linePoints[offset] = x;
                    linePoints[offset + 1] = top;
                    linePoints[offset + 2] = x;
                    linePoints[offset + 3] = bar + top;
                }
                canvas.drawLines(linePoints, 0, sampleCount * 4, paint);
            }
            if (sampleCount > 0 && pixelScale > 0) {
                // Drawn after the wave so the overlays sit on top of it. The playback cursor fills
                // the played area, the touch cursor does not, and the markers come last.
                drawCursor(canvas, position, true);
                if (isPressed())
                    drawCursor(canvas, touchPosition, false);
                drawMarker(canvas, marker.color, marker.position);
                for (CuePoint marker : (ArrayList<CuePoint>) markers)
                    drawMarker(canvas, marker.color, marker.position);
            }
        } else if (showBaseline) {
            paint.setStrokeWidth(1);
            paint.setColor(waveLineColor);
            float y = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
            canvas.drawLine(getPaddingLeft(), getPaddingTop() + y, getWidth() - getPaddingRight(), getPaddingTop() + y, paint);
        }
    }

    public final void drawMarker(Canvas canvas, int color, int value) {
        // Converts a position to x the same way as drawCursor, then clamps to the padded bounds so
        // an out-of-range marker sits at an edge.
        float cursorX = value / pixelScale + getPaddingLeft();
        float top = getPaddingTop();
        // The triangle's height is half the content height times heightFactor; its base,
        // arrowWidth wide, lies on the top padding edge and its tip points down.
        float bottom = top + (contentHeight >> 1) * heightFactor;
        cursorX = Math.max(minX, Math.min(cursorX, maxX));
        Path path = this.path;
        path.reset();
        path.moveTo(cursorX - arrowWidth / 2, top);
        path.lineTo(cursorX + arrowWidth / 2, top);
        path.lineTo(cursorX, bottom);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    public final void drawCursor(Canvas canvas, int value, boolean fillArea) {
        int left = getPaddingLeft();
        // Example: with pixelScale 25 and a left padding of 0, position 5000 lands at x 200 before
        // clamping.
        float cursorX = value / pixelScale + left;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        cursorX = Math.max(minX, Math.min(cursorX, maxX));
        Paint paint = this.paint;
        // Only the playback cursor fills from the left padding edge to the cursor in fillColor,
        // marking the played part.
        if (fillArea) {
            tempRect.set(left, (int) top, (int) cursorX, (int) bottom);
            paint.setColor(fillColor);
            canvas.drawRect(tempRect, paint);
        }
        paint.setColor(cursorColor);
        paint.setStrokeWidth(cursorWidth);
        canvas.drawLine(cursorX, top, cursorX, bottom, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One column per view pixel at four floats each covers the largest sampleCount onDraw can
        // produce.
        linePoints = new float[w << 2];
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        barHeightScale = contentHeight * heightRatio;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Depends on sampleCount and pixelScale from a completed draw; until then touches get the
        // default handling.
        if (!isEnabled() || samples == null || samples.length == 0 || durationPerSample <= 0 || sampleCount <= 0 || pixelScale <= 0)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break: a press falls through to the move case, so the touch cursor jumps to
                // the down point at once.
                setPressed(true);
            case MotionEvent.ACTION_MOVE:
                if (isPressed())
                    updateTouchPosition(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Release and cancel both report the last touch position. The listener is cast to
                // WavePanel, so it must be one.
                updateTouchPosition(event.getX());
                if (positionListener != null)
                    ((WavePanel) positionListener).onPositionClicked(touchPosition, this);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public int getMaxSampleCount() {
        // Content width from the current layout; onDraw draws at most this many columns and merges
        // samples beyond it.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Redraws only when the value actually changes.
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }

    public void setWaveLineColor(int waveLineColor) {
        this.waveLineColor = waveLineColor;
        invalidate();
    }

    public final void updateTouchPosition(float x) {
        x = Math.max(0, Math.min(sampleCount, x - getPaddingLeft()));
        // x is clamped to the drawn columns [0, sampleCount] and then scaled back to position
        // units; with pixelScale 25, a touch 100 pixels in gives 2500.
        int position = (int) (x * pixelScale);
        if (touchPosition != position) {
            touchPosition = position;
            invalidate();
        }
    }

    public void setDurationPerSample(float durationPerSample) {
        // Does not invalidate, so the value takes effect on the next draw; zero or below disables
        // drawing and touch handling.
        this.durationPerSample = durationPerSample;
    }

    public void setPositionChangedListener(PositionListener positionChangedListener) {
        positionListener = positionChangedListener;
    }

    public interface PositionListener {

    }

}
