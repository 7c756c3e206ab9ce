/*
 * Bottom sheet that chooses how merged tracks are joined. Mode 1 goes with the mute switch and
 * bar, mode 2 with the overlap switch and bar, and mode 0 means neither is on. The switches behave
 * like a radio pair that can also both be off, and only the bar of the selected mode is enabled.
 * refreshThumbTint greys out a disabled bar and zeroes both that bar and the shared intervalTime.
 * Confirming checks the overlap length against every pending track, then pushes the mode and
 * interval to the merge activity's player and seek bar. The caller supplies "playMode" and
 * "intervalTime" in the arguments.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.mixer2.ClipboardEvents;
import app.storage.ListTheme;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManager;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MergeSeekBar;

import dialog2.BottomDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class MergePlayModeDialog extends BottomDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public int playMode;
    /**
     * Seconds for the active mode, in 0.1 s steps. Bar progress is ten times this, so 1.5 s is
     * progress 15. Both bars share it.
     */
    public float intervalTime;
    public ImageView muteSwitch;
    public ImageView overlapSwitch;
    public SeekBar overlapSeekBar;
    public SeekBar muteSeekBar;
    public TextView overlapText;
    public TextView muteText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            playMode = bundle.getInt("playMode");
            intervalTime = bundle.getFloat("intervalTime");
        }
        View view = inflater.inflate(R.layout.dialog_merge_play_mode, container, false);
        ImageView cancel_tv = view.findViewById(R.id.cancel_tv);
        ImageView enter_tv = view.findViewById(R.id.enter_tv);
        cancel_tv.setOnClickListener(this);
        enter_tv.setOnClickListener(this);
        muteSwitch = view.findViewById(R.id.switch_mute);
        muteSwitch.setOnClickListener(this);
        overlapSwitch = view.findViewById(R.id.switch_overlap);
        overlapSwitch.setOnClickListener(this);

        muteSeekBar = view.findViewById(R.id.mute_seekBar);
        overlapSeekBar = view.findViewById(R.id.overlap_seekBar);
        muteSeekBar.setOnSeekBarChangeListener(this);
        overlapSeekBar.setOnSeekBarChangeListener(this);

        overlapText = view.findViewById(R.id.overlap_tv);
        muteText = view.findViewById(R.id.mute_tv);
        float time = intervalTime;
        if (playMode == 1) {
            muteSwitch.setSelected(true);
            overlapSwitch.setSelected(false);
            intervalTime = time;
            // Progress is set in code here, so the listener is called with fromUser false and
            // ignores it. That is why the label is written directly.
            muteSeekBar.setProgress((int)(intervalTime * 10));
            muteText.setVisibility(View.VISIBLE);
            muteText.setText(intervalTime + "s");
            overlapSeekBar.setEnabled(false);
        } else if (playMode == 2) {
            overlapSwitch.setSelected(true);
            muteSwitch.setSelected(false);
            intervalTime = time;
            overlapSeekBar.setProgress((int)(intervalTime * 10));
            overlapText.setVisibility(View.VISIBLE);
            overlapText.setText(intervalTime + "s");
            muteSeekBar.setEnabled(false);
        } else {
            // Any other playMode, including 0, leaves both bars disabled and both labels hidden.
            // INVISIBLE keeps the labels' space in the layout.
            muteSwitch.setSelected(false);
            overlapSwitch.setSelected(false);
            muteSeekBar.setEnabled(false);
            overlapSeekBar.setEnabled(false);

            overlapText.setVisibility(View.INVISIBLE);
            muteText.setVisibility(View.INVISIBLE);
        }
        // The thumb tint is applied 100 ms later rather than immediately. The disabled bar's reset
        // does not clear the active mode's interval.
        muteSeekBar.postDelayed(() -> {
            float t = intervalTime;
            refreshThumbTint(muteSeekBar);
            refreshThumbTint(overlapSeekBar);
            if (playMode != 0) intervalTime = t;
        }, 100);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_tv) {
            if (activity instanceof AudioMergeActivity) {
                // A zero interval is saved as mode 0, whichever switch is on.
                if (intervalTime == 0.0f) {
                    playMode = 0;
                }
                if (playMode == 2) { //重叠模式判断音轨时长是否不小于两倍重叠时间
                    boolean isAbleSave = true;
                    ArrayList<Audio> items = ClipboardEvents.getInstance().pendingItems;
                    // For 1.5 s the limit is 1500 × 2 = 3000, so any pending item with a duration
                    // of 2500 blocks saving.
                    int playOffset = (int) (intervalTime * 1000) * 2;
                    for (Audio item : items) {
                        if (playOffset > item.duration) {
                            isAbleSave = false;
                            break;
                        }
                    }
                    // On failure the toast is shown and the dialog stays open, with nothing
                    // applied.
                    if (!isAbleSave) {
                        ToastUtils.showToastRes(activity, R.string.overlap_error_tip);
                        return;
                    }
                }
                dismissAllowingStateLoss();
                AudioMergeActivity mergeActivity = (AudioMergeActivity) activity;
                // Mode 0 sends an interval of 0 regardless of the stored value.
                if (playMode != 0) {
                    mergeActivity.mixPlayer.setMergeMode(intervalTime, playMode);
                } else {
                    mergeActivity.mixPlayer.setMergeMode(0, playMode);
                }
                // The seek bar receives the mode and the interval in whole milliseconds, for
                // example 1.5 s becomes 1500. postInvalidate then schedules a redraw.
                MergeSeekBar mergeSeekBar = mergeActivity.mergeSeekBar;
                mergeSeekBar.offsetMode = playMode;
                mergeSeekBar.offset = (int) (intervalTime * 1000);
                mergeSeekBar.postInvalidate();
            }
        } else if (v.getId() == R.id.switch_mute) {
            // Turning mute on turns overlap off and disables its bar. refreshThumbTint on that
            // disabled bar then resets intervalTime to 0, so the newly chosen mode starts from
            // zero.
            muteSwitch.setSelected(!muteSwitch.isSelected());
            if (muteSwitch.isSelected()) {
                playMode = 1;
                muteSeekBar.setEnabled(true);
                overlapSeekBar.setEnabled(false);
                overlapSwitch.setSelected(false);
                refreshThumbTint(overlapSeekBar);
                muteText.setVisibility(View.VISIBLE);
            } else {
                // Turning mute off falls back to mode 2 if overlap is still selected, otherwise to
                // 0. The disabled mute bar is then zeroed by refreshThumbTint below.
                if (overlapSwitch.isSelected()) {
                    playMode = 2;
                } else {
                    playMode = 0;
                }
                muteSeekBar.setEnabled(false);
                muteText.setVisibility(View.INVISIBLE);
            }
            overlapText.setVisibility(View.INVISIBLE);
            refreshThumbTint(muteSeekBar);
        } else if (v.getId() == R.id.switch_overlap) {
            overlapSwitch.setSelected(!overlapSwitch.isSelected());
            if (overlapSwitch.isSelected()) {
                playMode = 2;
                overlapSeekBar.setEnabled(true);
                muteSeekBar.setEnabled(false);
                muteSwitch.setSelected(false);
                refreshThumbTint(muteSeekBar);
                muteText.setVisibility(View.INVISIBLE);
                overlapText.setVisibility(View.VISIBLE);
            } else {
                if (muteSwitch.isSelected()) {
                    playMode = 1;
                } else {
                    playMode = 0;
                }
                overlapSeekBar.setEnabled(false);
                muteText.setVisibility(View.INVISIBLE);
                overlapText.setVisibility(View.INVISIBLE);
            }
            refreshThumbTint(overlapSeekBar);
        } else {
            dismissAllowingStateLoss();
        }
        // Except for a rejected save, which returns early, each click ends by resetting both
        // labels to 0.0s.
        muteText.setText("0.0s");
        overlapText.setText("0.0s");
    }

    /**
     * A disabled bar gets a fixed thumb colour, and as a side effect is set to 0 and clears
     * intervalTime. An enabled bar only takes the theme's accent colour as its thumb tint.
     */
    public final void refreshThumbTint(SeekBar seekBar) {
        ListTheme style = ViewTagManager.getInstance().getTagStore();
        boolean b = seekBar.isEnabled();
        if (!b) {
            seekBar.setProgress(0);
            intervalTime = 0.0f;
        }
        seekBar.setThumbTintList(ColorStateList.valueOf(b ? style.getAccentColor() : 0x80E5E5E5));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only drags count, so programmatic setProgress calls, including the resets to 0,
            // leave intervalTime and the labels alone. Progress 15 gives 1.5 s.
            intervalTime = seekBar.getProgress() / 10.0f;
            if (seekBar == muteSeekBar) {
                muteText.setText(intervalTime + "s");
            } else {
                overlapText.setText(intervalTime + "s");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
