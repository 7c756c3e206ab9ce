/*
 * Square step button in a sequencer row. Its backgrounds depend on whether its step is on in the
 * task's boolean array (targetFile) and whether the task is interrupted. When its index is the
 * step currently playing, it also draws a key-colored overlay. applyKeyColor loads that overlay
 * and tints the mute and active drawables, updateState picks the background and image, and
 * setPlayIndex switches the overlay on or off.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.prisario.cynelix.entity.KeyColor;
import com.prisario.music.view.square.SquareImageView;

import app.cynelix.model.DownloadTask;

import res.DrawableLoader;

import androidx.core.graphics.drawable.DrawableCompat;

public class SequencerButton extends SquareImageView {

    public Drawable muteBackground;
    public Drawable defaultBackground;
    public Drawable activeBackground;
    public Drawable muteDrawable;
    public Drawable keyDrawable;
    public int index;
    public final Rect bounds = new Rect();
    public boolean playing;

    public SequencerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyKeyColor(KeyColor keyColor) {
        // The tint below only reaches the drawables already set, so the background and mute
        // setters must be called before applyKeyColor, or new drawables stay untinted.
        this.keyDrawable = DrawableLoader.getDrawable(this.getContext(), keyColor.getBackground());
        if (this.muteBackground != null) {
            DrawableCompat.setTintList(this.muteBackground, ColorStateList.valueOf(keyColor.getThemeColor()));
        }

        if (this.activeBackground != null) {
            DrawableCompat.setTintList(this.activeBackground, ColorStateList.valueOf(keyColor.getThemeColor()));
        }

        if (this.muteDrawable != null) {
            DrawableCompat.setTintList(this.muteDrawable, ColorStateList.valueOf(keyColor.getThemeColor()));
        }

    }

    public final void updateState(DownloadTask downloadTask) {
        boolean b = false;
        // A null task, a negative index or an index past the end of the array leaves the step off.
        if (downloadTask != null && this.index >= 0) {
            boolean[] array = (boolean[]) downloadTask.targetFile;
            if (this.index < array.length) {
                b = array[index];
            }
        }

        if (b) {
            // For a step that is on, an interrupted task shows muteBackground with muteDrawable. A
            // task that is not interrupted shows activeBackground with no image.
            this.setBackground(downloadTask.interrupted ? this.muteBackground : this.activeBackground);
            this.setImageDrawable(downloadTask.interrupted ? this.muteDrawable : null);
        } else {
            // A step that is off always shows defaultBackground and no image, whatever the mute
            // state.
            this.setBackground(this.defaultBackground);
            this.setImageDrawable(null);
        }

    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn after super.onDraw, so it appears above both the background and the
        // image.
        if (this.keyDrawable != null && this.playing) {
            this.keyDrawable.setBounds(this.bounds);
            this.keyDrawable.draw(canvas);
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay covers the whole view.
        this.bounds.set(0, 0, w, h);
    }

    public void setActiveBackground(Drawable background) {
        this.activeBackground = background;
    }

    public void setDefaultBackground(Drawable background) {
        this.defaultBackground = background;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMuteBackground(Drawable background) {
        this.muteBackground = background;
    }

    public void setMuteDrawable(Drawable drawable) {
        this.muteDrawable = drawable;
    }

    public void setPlayIndex(int playIndex) {
        // Only the button whose index equals playIndex shows the overlay; invalidating hides it on
        // all the others.
        this.playing = index == playIndex;
        this.invalidate();
    }

}
