/*
 * Draws a scrolling waveform that keeps the current position in the horizontal center, with bars
 * growing from a baseline at the bottom edge when inverted or the top edge otherwise, plus a tick
 * ruler, an optional selection band and cue marker lines. onSizeChanged computes the baseline,
 * amplitude scale and tick extents that onDraw uses. onDraw derives pixelsPerSample and
 * sampleCount from durationPerSample and tempo, and the touch and scroll code reuse them, so
 * touches get the default handling until a draw with data has run. While playing, each draw takes
 * the position from the listener's player and computeScroll keeps requesting frames. Drags move
 * the position and report it, pausing playback for the drag.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.util3.DensityUtil;

import app.effect.AudioPlayer;

import app.effect.ui.WavePanel;

import cue.CuePoint;

import app.res.ResourceIds;

public class WaveView extends View implements GestureDetector.OnGestureListener {
    public final Paint paint;
    public final CuePoint marker;
    public final ArrayList markers;
    public final GestureDetector gestureDetector;
    public float[] samples;
    /**
     * pixelsPerSample is position units per pixel column (durationPerSample * tempo); centerY and
     * the tick fields are y values set in onSizeChanged.
     */
    public float pixelsPerSample, centerY, tempo, durationPerSample, waveHeightRatio, amplitudeScale, tickHeightRatio,
            minorTickHeightRatio, majorTickBottom, minorTickTop, minorTickBottom, majorTickTop;
    /**
     * position, selectionStart and selectionEnd are in position units, and dividing one by
     * pixelsPerSample gives a column index.
     */
    public int position, sampleCount, contentWidth, contentHeight, majorTickColor, minorTickColor, majorTickWidth,
            minorTickWidth, cursorWidth, minBarWidth, tickSpacing, selectionStart, selectionEnd, selectionColor, waveColor;
    public float[] linePoints;
    /**
     * inverted puts the baseline at the bottom edge so bars grow upward; playing makes the view
     * follow the player instead of its own position.
     */
    public boolean scrollEnabled, playing, inverted, showSelection;
    public final Rect tempRect;
    public PositionListener positionListener;

    public WaveView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public WaveView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        marker = new CuePoint("", 0, 0xFFFF0000);
        markers = new ArrayList(7);
        tempRect = new Rect();
        inverted = true;
        majorTickColor = 0xFFFFFFFF;
        minorTickColor = 0xFFFFFFFF;
        tickHeightRatio = 0.9f;
        minorTickHeightRatio = 0.8f;
        waveHeightRatio = 0.9f;
        waveColor = 0xFFFFFF00;
        selectionColor = 0x8AFFFFFF;
        tempo = 1.0f;
        tickSpacing = DensityUtil.dpToPx(context, 128.0f);
        minBarWidth = DensityUtil.dpToPx(context, 2.0f);
        majorTickWidth = DensityUtil.dpToPx(context, 1.0f);
        minorTickWidth = DensityUtil.dpToPx(context, 1.0f);
        cursorWidth = DensityUtil.dpToPx(context, 1.0f);
        if (attr != null) {
            TypedArray ta = context.obtainStyledAttributes(attr, ResourceIds.attrsLayout);
            inverted = ta.getBoolean(12, true);
            tickSpacing = (int) ta.getDimension(8, tickSpacing);
            ta.getColor(3, 0xFF2D2E73);
            majorTickColor = ta.getColor(5, 0xFFFFFFFF);
            minorTickColor = ta.getColor(9, 0xFFFFFFFF);
            minBarWidth = (int) ta.getDimension(4, minBarWidth);
            majorTickWidth = (int) ta.getDimension(7, majorTickWidth);
            minorTickWidth = (int) ta.getDimension(11, minorTickWidth);
            tickHeightRatio = ta.getFloat(6, 0.9f);
            minorTickHeightRatio = ta.getFloat(10, 0.8f);
            cursorWidth = (int) ta.getDimension(0, cursorWidth);
            waveHeightRatio = ta.getFloat(13, 0.9f);
            waveColor = ta.getColor(14, 0xFFFFFF00);
            selectionColor = ta.getColor(2, 0x8AFFFFFF);
            ta.recycle();
        }
        // Computed after the attributes so it uses the final tickSpacing. A tick spans tickSpacing
        // columns of durationPerSample units, which is 500 position units; with tickSpacing 256
        // this gives about 1.95.
        durationPerSample = 500f / tickSpacing;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The view itself receives the gesture callbacks; only onDown and onScroll act on them.
        gestureDetector = new GestureDetector(context, this);
    }

    public float getDurationPerSample() {
        return durationPerSample;
    }

    public int getPosition() {
        return position;
    }

    public boolean onDown(MotionEvent e) {
        // Arms scrolling at the start of each gesture; returning true lets the detector go on to
        // report scrolls.
        scrollEnabled = true;
        return true;
    }

    public final void onDraw(Canvas canvas) {
        if (contentWidth > 0 && contentHeight > 0 && tempo > 0) {
            // Each column covers tempo samples, since column j reads sample j * tempo; at tempo 2,
            // 1000 samples fill 500 columns.
            pixelsPerSample = durationPerSample * tempo;
            sampleCount = Math.round((samples == null ? 0 : samples.length) / tempo);
            if (sampleCount <= 0 || pixelsPerSample <= 0)
                return;
            int startIndex, endIndex, i;
            if (playing) {
                // follow the player's current position while playing
                AudioPlayer player = ((WavePanel) positionListener).player;
                int t = player.retryCount = player.getPosition();
                int max = (int) (sampleCount * pixelsPerSample);
                // Clamped to the span the columns cover, sampleCount * pixelsPerSample.
                position = Math.max(0, Math.min(max, t));
            }

            // Column index of the current position.
            startIndex = (int) (position / pixelsPerSample);

            int startX = getPaddingLeft();
            int stopX = startX + contentWidth;
            int halfWidth = contentWidth >> 1;
            int centerX = startX + halfWidth;
            // Column j is drawn at x = offset + j, which puts column startIndex at centerX.
            // Example: contentWidth 400, padding 0, position 1000 and pixelsPerSample 2 give
            // startIndex 500 and offset -300, so columns 300 to 700 fill x 0 to 400.
            int offset = centerX - startIndex;

            Paint paint = this.paint;
            paint.setStrokeWidth(1);
            paint.setColor(waveColor);
            // the current position is kept in the horizontal center of the view
            int firstIndex = startIndex - halfWidth;
            int lastIndex = startIndex + halfWidth;
            startIndex = firstIndex;
            endIndex = lastIndex;
            // Clamping to the data range leaves empty space at one side near the start or end of
            // the audio.
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (endIndex > sampleCount) {
                endIndex = sampleCount;
            }
            if (endIndex > startIndex) {
                i = endIndex - startIndex;
                // Grows only when the visible column count exceeds the buffer; onSizeChanged sizes
                // it to four floats per view pixel.
                if (linePoints == null) {
                    linePoints = new float[contentWidth << 2];
                } else if (linePoints.length / 4 < i) {
                    linePoints = new float[i * 4];
                }
                for (int j = startIndex, k = 0; j < endIndex; j++, k++) {
                    int index = (int) (j * pixelsPerSample / durationPerSample);

                    // Indexes outside the samples read as silence, and the bar is then raised to
                    // minBarWidth so every column shows a line.
                    float sample = index >= 0 && index < samples.length ? samples[index] : 0;
                    float bar = amplitudeScale * sample * 2;
                    if (bar < minBarWidth)
                        bar = minBarWidth;

                    float x = offset + j;
                    float startY = centerY;
                    // Bars run from the baseline toward the other edge: upward when inverted,
                    // downward otherwise.
                    float stopY = inverted ? startY - bar : startY + bar;
                    int pointIndex = k * 4;
                    linePoints[pointIndex] = x;
                    linePoints[pointIndex + 1] = startY;
                    linePoints[pointIndex + 2] = x;
                    linePoints[pointIndex + 3] = stopY;
                }
                canvas.drawLines(linePoints, 0, i * 4, paint);
                // Ticks sit every tickSpacing / tempo columns, so each still spans 500 position
                // units after a tempo change. The range is widened by one tick before and two
                // after to cover partial steps, and each tick is kept only if it falls within both
                // the data and the view.
                float step = tickSpacing / tempo;
                endIndex = (int) (lastIndex / step) + 2;
                startIndex = (int) (firstIndex / step) - 1;
                boolean colorSet = false;
                for (i = startIndex; i < endIndex; i++) {
                    float sampleX = i * step;
                    float x = offset + sampleX;
                    if (sampleX >= 0 && sampleX < sampleCount && x >= startX && x <= stopX) {
                        // every fourth tick is a major one
                        if (i % 4 == 0) {
                            // A major tick changes the paint, so the minor settings must be
                            // applied again for the next minor tick; a run of minor ticks sets
                            // them only once.
                            colorSet = false;
                            paint.setColor(majorTickColor);
                            paint.setStrokeWidth(majorTickWidth);
                            canvas.drawLine(x, majorTickTop, x, majorTickBottom, paint);
                        } else {
                            if (!colorSet) {
                                colorSet = true;
                                paint.setColor(minorTickColor);
                                paint.setStrokeWidth(minorTickWidth);
                            }
                            canvas.drawLine(x, minorTickTop, x, minorTickBottom, paint);
                        }
                    }
                }
                if (showSelection) {
                    // Selection bounds convert to columns and then to x, clamped to the content
                    // area. A selection wholly off screen, or with its end before its start,
                    // leaves the rect empty and nothing is drawn.
                    startIndex = (int) (selectionStart / pixelsPerSample);
                    endIndex = (int) (selectionEnd / pixelsPerSample);
                    int startY = (int) majorTickTop;
                    int stopY = (int) majorTickBottom;
                    int selectionLeft = Math.max(startX, Math.min(stopX, offset + startIndex));
                    int selectionRight = Math.max(startX, Math.min(stopX, offset + endIndex));
                    tempRect.set(selectionLeft, startY, selectionRight, stopY);
                    if (!tempRect.isEmpty()) {
                        paint.setColor(selectionColor);
                        canvas.drawRect(tempRect, paint);
                    }
                }
                // All marker lines share cursorWidth and span the major tick height.
                paint.setStrokeWidth(cursorWidth);
                drawMarkerLine(canvas, marker.color, marker.position, majorTickTop, majorTickBottom, offset, startX, stopX);
                for (CuePoint n : (ArrayList<CuePoint>) markers) {
                    drawMarkerLine(canvas, n.color, n.position, majorTickTop, majorTickBottom, offset, startX, stopX);
                }
            }
        }
    }

    public final void drawMarkerLine(Canvas canvas, int color, int position, float majorTickTop, float majorTickBottom, int offset, int startX, int stopX) {
        Paint paint = this.paint;
        paint.setColor(color);
        // Uses the same offset as the wave, so a marker moves with its column; markers outside the
        // content area are skipped, not clamped.
        float x = offset + position / pixelsPerSample;
        if (x >= startX && x <= stopX) {
            canvas.drawLine(x, majorTickTop, x, majorTickBottom, paint);
        }
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        linePoints = new float[w << 2];
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The baseline is the bottom padding edge when inverted, else the top padding edge.
        centerY = inverted ? h - getPaddingBottom() : getPaddingTop();
        // Example: contentHeight 100 with ratios 0.9 and 0.8 gives amplitudeScale 90, major ticks
        // 90 long and minor ticks 72 long; a sample of 0.5 then draws a 90-pixel bar.
        amplitudeScale = waveHeightRatio * contentHeight;
        float tickLength = tickHeightRatio * contentHeight;
        float minorTickLength = tickLength * minorTickHeightRatio;
        if (inverted) {
            majorTickBottom = centerY;
            majorTickTop = centerY - tickLength;
            minorTickBottom = centerY;
            minorTickTop = centerY - minorTickLength;
        } else {
            majorTickTop = centerY;
            majorTickBottom = centerY + tickLength;
            minorTickTop = centerY;
            minorTickBottom = centerY + minorTickLength;
        }
    }

    @Override
    public final void computeScroll() {
        // While playing, each draw pass requests another, so the wave keeps following the player
        // without outside invalidation.
        if (playing)
            this.invalidate();
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float diffX, float diffY) {
        if (scrollEnabled) {
            // diffX is the distance scrolled since the last event, added in columns: dragging left
            // gives a positive value and moves the position forward. The result is clamped to [0,
            // sampleCount] columns and converted back to position units.
            float x = position / pixelsPerSample + diffX;
            position = (int) (Math.max(0, Math.min(sampleCount, x)) * pixelsPerSample);
            // Every scroll step is reported, with the listener cast to WavePanel.
            if (positionListener != null)
                ((WavePanel) positionListener).onPositionClicked(position, this);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Needs values from a completed draw; until then events get the default handling.
        if (samples == null || samples.length == 0 || sampleCount == 0 || pixelsPerSample <= 0)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // pause playback while the wave is dragged
                if (positionListener != null) {
                    WavePanel panel = (WavePanel) positionListener;
                    AudioPlayer player = panel.player;
                    // The assignment records whether playback was running, so a release resumes
                    // only a player that this press paused.
                    if (panel.updating = player.isPlaying())
                        player.pause();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (positionListener != null) {
                    WavePanel panel = (WavePanel) positionListener;
                    if (panel.updating)
                        panel.player.resume();
                }
                break;
        }
        // Every event, including down and up, also goes to the gesture detector, and its result is
        // returned.
        return gestureDetector.onTouchEvent(event);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setPosition(int position) {
        // Ignored while playing because onDraw takes the position from the player. The upper
        // bound, samples.length * durationPerSample, matches sampleCount * pixelsPerSample up to
        // rounding.
        if (!this.playing && samples != null && samples.length > 0) {
            position = Math.max(0, Math.min((int) (samples.length * durationPerSample), position));
            if (position != this.position) {
                this.position = position;
                invalidate();
            }
        }
    }

    public void setPositionChangedListener(PositionListener positionChangedListener) {
        this.positionListener = positionChangedListener;
    }

    public void setTempo(float tempo) {
        // Changes column density and tick spacing on the next draw; zero or below makes onDraw
        // draw nothing.
        this.tempo = tempo;
        invalidate();
    }

    public interface PositionListener {

    }

}
