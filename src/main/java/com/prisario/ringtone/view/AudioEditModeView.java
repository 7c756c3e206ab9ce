/*
 * A three-way segmented selector for the audio editor, with trim, middle and paste buttons mapped
 * to modes 1, 2 and 3. Taps and setCurrentMode both go through setMode, which updates the selected
 * button state and tells the listener whether the change came from the user. The mode starts at 1
 * (trim), so the trim button is selected on creation.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.ringtone.activity.AudioTrimActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;

public class AudioEditModeView extends LinearLayout implements View.OnClickListener {
    public final LinearLayout pasteButton;
    public final LinearLayout middleButton;
    public final LinearLayout trimButton;
    public int mode;
    public ModeChangeListener modeListener;

    public AudioEditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEditModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Mode is set before inflation so that the updateSelection call at the end of the
        // constructor selects the trim button.
        mode = 1;
        inflate(context, R.layout.layout_audio_edit_mode, this);
        trimButton = findViewById(R.id.audio_editor_mode_trim);
        middleButton = findViewById(R.id.audio_editor_mode_middle);
        pasteButton = findViewById(R.id.audio_editor_mode_paste);
        int vPadding = DensityUtil.dp2px(context, 4.0f);

        int hPadding;
        // Screens at 240 dpi or lower get 10 dp of horizontal padding and denser screens get 20
        // dp. Only the trim button receives this padding; its vertical padding is always 4 dp.
        if (context.getResources().getDisplayMetrics().densityDpi <= 240) {
            hPadding = DensityUtil.dp2px(context, 10.0f);
        } else {
            hPadding = DensityUtil.dp2px(context, 20.0f);
        }

        trimButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        trimButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        updateSelection();
    }

    /**
     * Selecting the current mode again does nothing, so the listener is not notified twice.
     * changed is true for taps and false for programmatic calls. The listener must be an
     * AudioTrimActivity, because it is cast before onModeChanged is called.
     */
    public final void setMode(int newMode, boolean changed) {
        if (newMode != mode) {
            mode = newMode;
            updateSelection();
            if (modeListener != null) {
                ((AudioTrimActivity) modeListener).onModeChanged(mode, changed);
            }
        }
    }

    /**
     * Exactly one button is selected for modes 1 to 3; any other mode value would leave all three
     * unselected.
     */
    public final void updateSelection() {
        trimButton.setSelected(mode == 1);
        middleButton.setSelected(mode == 2);
        pasteButton.setSelected(mode == 3);
    }

    public int getCurrentMode() {
        return mode;
    }

    public final void onClick(View v) {
        // Each button id maps to a fixed mode, and the true flag marks the change as coming from
        // the user.
        switch (v.getId()) {
            case R.id.audio_editor_mode_middle:
                setMode(2, true);
                break;
            case R.id.audio_editor_mode_paste:
                setMode(3, true);
                break;
            case R.id.audio_editor_mode_trim:
                setMode(1, true);
                break;
        }
    }

    public void setCurrentMode(int mode) {
        // Values other than 1, 2 or 3 are ignored, so the mode cannot leave the range that
        // updateSelection handles.
        switch (mode) {
            case 1:
            case 2:
            case 3:
                setMode(mode, false);
                return;
            default:
                return;
        }
    }

    public void setOnModeChangedListener(ModeChangeListener listener) {
        modeListener = listener;
    }

    public interface ModeChangeListener {
        void onModeChanged(int mode, boolean changed);
    }
}
