/*
 * Lets the merge and mix screens raise volume up to five times its normal level, instead of the
 * base dialog's range of 0 to 1. It replaces the base dialog's seek bar setup, argument reading
 * and progress handling with a 0 to 500 scale where 100 means unchanged volume. On save it sends
 * one volume to the whole merge or mix screen rather than to a single track. Every other button is
 * left to the base dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;

import app.mixer2.MergeController;
import dj.music.mix.audio.effect.mixer.R;

public class MergeVolumeDialog extends VolumeDialog {
    @Override
    public final void initSeekBar() {
        // A max of 500 at 100 per unit lets the slider reach a volume of 5.0.
        this.seekBar.setMax(500);
        this.seekBar.setSignProgress(100);
        // Volume 1.0 maps to progress 100, and 2.37 maps to 237.
        this.seekBar.setProgress((int) (this.volume * 100.0f));
    }

    @Override
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.volume = bundle.getFloat("volume");
        }
        // Any stored volume above 5 is capped; for example 7.2 becomes 5.0. With no arguments the
        // volume stays at the float default of 0.
        this.volume = Math.max(0.0f, Math.min(5.0f, this.volume));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This divides by a fixed 100 instead of the max as the base does, so progress 250 gives
        // 2.5 rather than 0.5.
        this.volume = progress / 100.0f;
        updateVolumeText(progress);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.save) {
            dismissAllowingStateLoss();
            BActivity bActivity = this.activity;
            if (bActivity instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) bActivity;
                float volume = this.volume;
                mergeActivity.volume = volume;
                MergeController controller = mergeActivity.mixPlayer;
                // Both players get the same volume. The per-track index the base dialog uses plays
                // no part here.
                controller.playerA.setVolume2(volume);
                controller.playerB.setVolume2(volume);
            } else if (bActivity instanceof AudioMixActivity) {
                ((AudioMixActivity) bActivity).applyVolume(this.volume);
            }
        } else {
            // Close, reset, add and sub clicks still go to the base dialog. Save is handled above,
            // so the base save branch is never reached from this class.
            super.onClick(view);
        }
    }
}
