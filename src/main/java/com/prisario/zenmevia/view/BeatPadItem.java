/*
 * A beat list entry whose indicator is a circular BeatView. State updates switch the view's play
 * animation on or off, and channel colour, beat count and tempo are passed through. Changing
 * orientation also resizes the view, picking size and arc-width dimension resources by orientation
 * and adding one pixel to the arc width when vertical.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dj.music.mix.audio.effect.mixer.R;

public class BeatPadItem extends BeatItem {

    public BeatView beatView;


    public BeatPadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final void updateState(int currentIndex, int duration, boolean playing) {
        super.updateState(currentIndex, duration, playing);
        // Passes the computed active flag so only the current, playing item animates; BeatView
        // ignores a repeat of the state it already has.
        beatView.setPlayState(active);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        beatView = (BeatView) findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int color) {
        super.setChannelColor(color);
        beatView.setDefaultColor(color);
        beatView.setWorkColor(Color.BLACK);
        beatView.setActiveColor(-1);
        beatView.setIndicatorColor(Color.BLACK);
    }

    @Override
    public void setClockBeats(int beats) {
        beatView.setBeatCount(beats);
    }

    @Override
    public void setOrientation(boolean vertical) {
        super.setOrientation(vertical);
        ViewGroup.LayoutParams params = beatView.getLayoutParams();
        // The size is applied only when the parent gives LinearLayout parameters; otherwise only
        // the orientation changes.
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int size = (int) getResources().getDimension(vertical ? R.dimen.beat_item_beat_size_s : R.dimen.beat_item_beat_size);
        int w = (int) getResources().getDimension(vertical ? R.dimen.sw_dp_2 : R.dimen.sw_dp_3);
        params.width = size;
        params.height = size;
        beatView.setLayoutParams(params);
        beatView.setARCWidth(vertical ? w + 1 : w);
    }

    @Override
    public void setTempo(float bpm) {
        beatView.setTempo(bpm);
    }
}
