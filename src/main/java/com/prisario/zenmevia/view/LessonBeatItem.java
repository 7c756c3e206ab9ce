/*
 * Base row for one lesson step: a LinearLayout with a title whose text colour and background
 * follow an integer state. setChannelColor builds the three backgrounds from one channel colour.
 * Each state setter then stores the state and calls refreshState to apply colour and background.
 * The title helpers do nothing while the title view is absent.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import app.graphics.ColorMath;

import dj.music.mix.audio.effect.mixer.R;

public abstract class LessonBeatItem extends LinearLayout {

    /**
     * STATE_NONE is the initial value; refreshState gives it and STATE_IDLE the same normal look.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DONE = 2;

    public TextView titleView;
    public int state = STATE_NONE;

    public String title;
    public boolean highlighted;
    public int audioIndex;
    public int channelIndex;

    public int lightColor;
    public int mediumColor;

    /**
     * All three are null until setChannelColor runs, so refreshState before then sets a null
     * background.
     */
    public GradientDrawable normalBackground;
    public RippleDrawable activeBackground;
    public RippleDrawable doneBackground;


    public LessonBeatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void refreshState() {
        // Resets alpha to 1, undoing any fade left by a subclass animation.
        setTitleAlpha(1f);
        setTitleText(title);
        if (state == STATE_WAITING) {
            setTitleColor(0xffffffff);
            setBackground(activeBackground);
        } else if (state == STATE_DONE) {
            setTitleColor(0xff000000);
            setBackground(doneBackground);
        } else {
            setTitleColor(mediumColor);
            setBackground(normalBackground);
        }
    }

    public void setStateIdle() {
        state = STATE_IDLE;
        highlighted = true;
        refreshState();
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public int getSate() {
        return state;
    }

    public void setStateDone() {
        state = STATE_DONE;
        refreshState();
    }

    public void setStateWaiting(int duration) {
        // Reads the previous state before overwriting it: waiting after done is not highlighted.
        // duration is used by overriding subclasses.
        highlighted = state != STATE_DONE;
        state = STATE_WAITING;
        refreshState();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
    }


    public void setChannelColor(int channelColor) {
        // Alphas 51 and 102 of 255 are 20% and 40% of the channel colour.
        lightColor = ColorMath.withAlpha(channelColor, 51);
        mediumColor = ColorMath.withAlpha(channelColor, 102);
        float radius = DensityUtil.dpToPx(getContext(), 4);
        normalBackground = DrawableFactory.createRoundRect(radius, lightColor);
        activeBackground = DrawableFactory.createRippleRoundRect(radius, mediumColor, 0x33ffffff);
        doneBackground = DrawableFactory.createRippleRoundRect(radius, channelColor, 0x33000000);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleAlpha(float alpha) {
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleText(String text) {
        // A null text leaves the previous title in place.
        if (titleView != null && text != null) {
            titleView.setText(text);
        }
    }
}
