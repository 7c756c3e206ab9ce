/*
 * A beat list entry that drives a BeatFXView progress bar. Each state update copies the item's
 * active flag and duration into the bar, zeroes its progress and restarts its timed run, while
 * tempo and channel colour are passed straight to it. The bar is looked up in onFinishInflate, so
 * the other methods assume inflation has finished.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import dj.music.mix.audio.effect.mixer.R;

public class BeatFXItem extends BeatItem {
    public BeatFXView fxView;

    public BeatFXItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateState(int currentIndex, int duration, boolean playing) {
        super.updateState(currentIndex, duration, playing);
        fxView.active = active;
        fxView.duration = duration;
        // Zeroing progress before restart makes restart compute elapsed 0, so every state update
        // starts the run over from the beginning.
        fxView.progress = 0.0F;
        fxView.restart();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        fxView = (BeatFXView) findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int color) {
        super.setChannelColor(color);
        // The item's channel colour only tints the bar while it is idle; while running, the bar
        // shows white progress over a black track.
        fxView.setBackgroundColor(Color.BLACK);
        fxView.setProgressColor(-1);
        fxView.setDefaultProgressColor(color);
    }

    @Override
    public void setTempo(float bpm) {
        fxView.setTempo(bpm);
    }
}
