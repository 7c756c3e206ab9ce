/*
 * Base row for one selectable beat in a channel. It holds the channel and audio indices, builds
 * three ripple backgrounds from the channel colour, and swaps background and title colour as
 * playback changes. updateState decides whether this item is current and playing, then
 * updateBackground picks the active, selected or normal styling. Two title views, one per
 * orientation, share text and colour, and only the one matching the layout orientation is shown.
 * The tempo and clock-beat hooks do nothing here and are left for subclasses to override.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;

public abstract class BeatItem extends LinearLayout {
    public int channelIndex;
    public int audioIndex;
    public int channelColor;
    /**
     * -1 means no item is current.
     */
    public int currentIndex = -1;
    public boolean active = false;
    public RippleDrawable activeBackground;
    public RippleDrawable normalBackground;
    public RippleDrawable selectedBackground;
    public TextView titleView;
    public TextView verticalTitleView;

    public int getAudioIndex() {
        return audioIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }


    public BeatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        if (verticalTitleView != null) {
            verticalTitleView.setTextColor(color);
        }
    }

    public void updateState(int currentIndex, int duration, boolean playing) {
        this.currentIndex = currentIndex;
        // Active needs this item to be current and playback running; a current index of -1 never
        // counts, even if audioIndex is also -1.
        active = currentIndex != -1 && currentIndex == audioIndex && playing;
        updateBackground();
    }

    public final void updateBackground() {
        // A current item that is not playing gets the outlined selected background, and a playing
        // one gets a black title on the filled active background.
        if (currentIndex == audioIndex) {
            if (active) {
                setTitleColor(Color.BLACK);
                setBackground(activeBackground);
            } else {
                setTitleColor(channelColor);
                setBackground(selectedBackground);
            }
        } else {
            setTitleColor(channelColor);
            setBackground(normalBackground);
        }
    }

    public final void updateVerticalVisibility() {
        // Returns early when either title is missing, so layouts with only one title keep their
        // own visibility settings.
        if (titleView == null || verticalTitleView == null) {
            return;
        }
        switch (getOrientation()) {
            case LinearLayout.HORIZONTAL:
                titleView.setVisibility(View.VISIBLE);
                verticalTitleView.setVisibility(View.GONE);
                break;
            case LinearLayout.VERTICAL:
                titleView.setVisibility(View.GONE);
                verticalTitleView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        verticalTitleView = (TextView) findViewById(dj.music.mix.audio.effect.mixer.R.id.title_v);
        // Runs after both lookups so the orientation set in the layout shows the matching title
        // from the start.
        updateVerticalVisibility();
    }


    public void setChannelColor(int color) {
        this.channelColor = color;
        // The three backgrounds are built only here, so they stay null until this runs and
        // updateBackground would clear the background before then.
        int radius = DensityUtil.dpToPx(getContext(), 4);
        int stroke = DensityUtil.dpToPx(getContext(), 1);
        // Alpha 77 of 255 makes the normal fill about 30% opaque.
        int normalColor = ColorUtils.setAlphaComponent(color, 77);
        int rippleColor = 872415231;
        normalBackground = DrawableFactory.createRippleRoundRect(radius, normalColor, rippleColor);
        selectedBackground = DrawableFactory.createRippleStroke(radius, stroke, color, normalColor, rippleColor);
        activeBackground = DrawableFactory.createRippleRoundRect(radius, color, 855638016);
    }


    public void setOrientation(boolean vertical) {
        // Goes through the int overload so title visibility follows the new orientation.
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        updateVerticalVisibility();
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String string) {
        if (titleView != null) {
            titleView.setText(string);
        }
        if (verticalTitleView != null) {
            verticalTitleView.setText(string);
        }
    }

    public void setClockBeats(int beats) {
    }

    public void setTempo(float bpm) {
    }
}
