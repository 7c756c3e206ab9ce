/*
 * Progress bar that, while playing, derives its progress from the wall-clock time elapsed since
 * controller.selectedIndex, divided by controller.totalDuration. It keeps invalidating itself, so
 * it redraws on every frame. setPlaying starts and stops this loop, and the callback is read as
 * the LessonActivity that holds the controller.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prisario.cynelix.activity.LessonActivity;

import app.cynelix.lesson.LessonController;

public class LessonProgressView extends ProgressView {
    public Callback callback;
    public boolean playing;

    public LessonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.callback != null && this.playing) {
            float progress = 0.0F;
            LessonController controller = ((LessonActivity) this.callback).controller;
            // When there is no controller, a zero duration or no start value, progress stays 0.
            // For example, 1000 ms elapsed of a 4000 ms total gives 0.25; with max 1000 that
            // becomes 250.
            if (controller != null && controller.totalDuration > 0 && controller.selectedIndex > 0L) {
                progress = (float) ((int) (System.currentTimeMillis() - controller.selectedIndex)) * 1.0F / (float) controller.totalDuration;
            }

            // super.onDraw has already drawn the value from the previous frame. Elapsed time past
            // totalDuration is clamped to max by setProgress.
            this.setProgress((int) (progress * (float) this.getMax()));
            // keep redrawing while playing
            this.invalidate();
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        this.invalidate();
    }

    public interface Callback {
    }
}
