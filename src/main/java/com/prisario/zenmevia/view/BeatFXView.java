/*
 * Animates a straight progress bar that fills over a tempo-scaled number of milliseconds while
 * active, and otherwise draws one full line in the default colour. restart derives the run length
 * and a backdated start time. onDraw then turns wall-clock time into progress and keeps
 * invalidating itself until elapsed passes the run length.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BeatFXView extends BeatProgressView {
    public int defaultProgressColor = -1;
    public boolean active;

    public float tempo;

    public int steps;

    public int duration;

    public long elapsed;

    public long startTime;


    public BeatFXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // Rescales the run length to the tempo and resumes from the current progress
    public final void restart() {
        if (tempo <= 0) {
            tempo = 1.0f;
        }
        // Run length in ms: duration 2000 at tempo 2 gives 1000; a tempo at or below zero has
        // already been replaced by 1.
        steps = (int) (duration / tempo * 1.0f);
        elapsed = (long) (progress * steps);
        // Backdating the start keeps the current progress fraction, e.g. progress 0.5 of a 1000 ms
        // run puts the start 500 ms in the past.
        startTime = System.currentTimeMillis() - elapsed;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (active) {
            // Once elapsed exceeds steps, the last progress stays drawn and no more frames are
            // requested; a run length of 0 never animates.
            boolean showAnimation = steps > 0 && elapsed <= steps;
            if (showAnimation) {
                progress = elapsed * 1.0f / steps;
            }
            super.onDraw(canvas);
            if (showAnimation) {
                elapsed = System.currentTimeMillis() - startTime;
                invalidate();
            }
        } else {
            // When inactive, no track is drawn, only one full-length line in the default colour.
            paint.setColor(defaultProgressColor);
            if (vertical) {
                float cx = bounds.centerX();
                float startY = bounds.bottom;
                float endY = bounds.top;
                canvas.drawLine(cx, startY, cx, endY, paint);
            } else {
                float startX = bounds.left;
                float cy = bounds.centerY();
                float endX = bounds.right;
                canvas.drawLine(startX, cy, endX, cy, paint);
            }
        }
    }


    public void setDefaultProgressColor(int defaultProgressColor) {
        this.defaultProgressColor = defaultProgressColor;
        invalidate();
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
        // While inactive the tempo is only stored, and the next restart picks it up.
        if (active) {
            restart();
        }
    }
}
