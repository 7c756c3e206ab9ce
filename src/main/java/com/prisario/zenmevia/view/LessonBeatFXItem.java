/*
 * A lesson beat item whose child beat view is recoloured whenever the channel colour is set.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.util.AttributeSet;

import dj.music.mix.audio.effect.mixer.R;

public class LessonBeatFXItem extends LessonBeatItem {

    public BeatFXView beatView;

    public LessonBeatFXItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        beatView = findViewById(R.id.beat_view);
    }

    @Override
    public void setChannelColor(int channelColor) {
        super.setChannelColor(channelColor);
        // beatView comes from onFinishInflate, so this must run after inflation; the default
        // progress tint is the base class's medium colour.
        beatView.setBackgroundColor(0xFF000000);
        beatView.setProgressColor(0xFFffffff);
        beatView.setDefaultProgressColor(mediumColor);
    }
}
