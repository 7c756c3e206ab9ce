/*
 * Bottom sheet that sets fade-in and fade-out lengths from 0 to 10 seconds in 0.1 s steps, then
 * pushes them to whichever editing screen hosts it. Callers create it through newInstance, which
 * stores both values as arguments. onCreateView reads them back, clamps them and maps each one
 * onto a 0–100 seek bar. The plus and minus buttons only move a bar by one step, and fadeIn and
 * fadeOut are assigned only in onProgressChanged. Save copies the two values onto the host
 * activity in seconds and onto its player in milliseconds.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;

import app.util3.StateDrawableFactory;

import dialog2.BottomDialog;

import dj.music.mix.audio.effect.mixer.R;

public class FadeSettingDialog extends BottomDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public TextView fadeInText;
    public TextView fadeOutText;

    public SeekBar fadeInSeekBar;
    public SeekBar fadeOutSeekBar;

    public ImageView fadeInSubButton;
    public ImageView fadeInAddButton;

    public ImageView fadeOutSubButton;
    public ImageView fadeOutAddButton;

    /**
     * Fade lengths in seconds. Bar progress is ten times these, so 2.5 s sits at progress 25.
     */
    public float fadeIn;
    public float fadeOut;

    /**
     * The values travel in the fragment's arguments rather than in fields, so they survive the
     * system re-creating the fragment.
     */
    public static FadeSettingDialog newInstance(float fadeIn, float fadeOut) {
        FadeSettingDialog fadeSettingDialog = new FadeSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("fadeIn", fadeIn);
        bundle.putFloat("fadeOut", fadeOut);
        fadeSettingDialog.setArguments(bundle);
        return fadeSettingDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the fields keep their current values, 0 on a fresh instance, and the
        // clamp below still applies.
        if (bundle != null) {
            fadeIn = bundle.getFloat("fadeIn");
            fadeOut = bundle.getFloat("fadeOut");
        }
        // 确保建立值在0-10s之间
        fadeIn = Math.max(0, Math.min(10, fadeIn));
        // For example, 12.0 is cut to 10.0 and -1.0 is raised to 0.
        fadeOut = Math.max(0, Math.min(10, fadeOut));

        View view = inflater.inflate(R.layout.dialog_fade_setting, container, false);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);

        fadeInText = view.findViewById(R.id.fade_in);
        fadeOutText = view.findViewById(R.id.fade_out);

        fadeInSubButton = view.findViewById(R.id.fade_in_sub);
        fadeInAddButton = view.findViewById(R.id.fade_in_add);
        fadeOutSubButton = view.findViewById(R.id.fade_out_sub);
        fadeOutAddButton = view.findViewById(R.id.fade_out_add);

        fadeInSubButton.setOnClickListener(this);
        fadeInAddButton.setOnClickListener(this);
        fadeOutSubButton.setOnClickListener(this);
        fadeOutAddButton.setOnClickListener(this);

        // Alpha 0x80 makes this white about half transparent. Paired with opaque white, it gives
        // each button a tint that depends on its enabled state, which onProgressChanged switches
        // off at either end of the range.
        int color = 0x80FFFFFF;

        ImageViewCompat.setImageTintList(fadeInSubButton, StateDrawableFactory.createDisabledEnabledColorList(Color.WHITE,(color)));
        ImageViewCompat.setImageTintList(fadeInAddButton, StateDrawableFactory.createDisabledEnabledColorList(Color.WHITE,(color)));
        ImageViewCompat.setImageTintList(fadeOutSubButton, StateDrawableFactory.createDisabledEnabledColorList(Color.WHITE,(color)));
        ImageViewCompat.setImageTintList(fadeOutAddButton, StateDrawableFactory.createDisabledEnabledColorList(Color.WHITE,(color)));

        fadeInSeekBar = view.findViewById(R.id.fade_in_seekbar);
        fadeOutSeekBar = view.findViewById(R.id.fade_out_seekbar);
        fadeInSeekBar.setOnSeekBarChangeListener(this);
        fadeOutSeekBar.setOnSeekBarChangeListener(this);

        // 100 steps of 0.1 s cover exactly the 0–10 s range that the clamp above allows.
        int progressMax = 100;

        fadeInSeekBar.setMax(progressMax);
        fadeOutSeekBar.setMax(progressMax);

        // The cast truncates, so 2.57 s lands on progress 25, which is 2.5 s.
        fadeInSeekBar.setProgress((int) (fadeIn * 10));
        fadeOutSeekBar.setProgress((int) (fadeOut * 10));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.fade_in_add:
                // Each press moves one step of 0.1 s. The bound check stops at the maximum instead
                // of overshooting it.
                if (fadeInSeekBar.getProgress() < fadeInSeekBar.getMax()) {
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress() + 1);
                }
                break;
            case R.id.fade_in_sub:
                // Stops at zero so progress never goes negative.
                if (fadeInSeekBar.getProgress() > 0) {
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress() - 1);
                }
                break;
            case R.id.fade_out_add:
                if (fadeOutSeekBar.getProgress() < fadeOutSeekBar.getMax()) {
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress() + 1);
                }
                break;
            case R.id.fade_out_sub:
                if (fadeOutSeekBar.getProgress() > 0) {
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress() - 1);
                }
                break;
            case R.id.save:
                // The dialog closes before the host is updated. The host is matched by its
                // concrete activity type, and any other host receives nothing.
                dismissAllowingStateLoss();
                if (activity instanceof AudioTrimActivity) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) activity;
                    trimActivity.fadeIn = fadeIn;
                    trimActivity.fadeOut = fadeOut;
                    // Seconds become whole milliseconds, for example 2.5 s becomes 2500.
                    trimActivity.player.sourceOffset = (int) (fadeIn * 1000);
                    trimActivity.player.sourceLength = (int) (fadeOut * 1000);
                } else if (activity instanceof AudioMergeActivity) {
                    AudioMergeActivity mergeActivity = (AudioMergeActivity) activity;
                    mergeActivity.fadeIn = fadeIn;
                    mergeActivity.fadeOut = fadeOut;
                    mergeActivity.mixPlayer.fadeInMs = (int) (fadeIn * 1000.0f);
                    mergeActivity.mixPlayer.fadeOutMs = (int) (fadeOut * 1000.0f);
                    Log.d("TAG", "onUpdateFade: " + mergeActivity.fadeIn + "," + mergeActivity.fadeOut);
                } else if (activity instanceof AudioMixActivity) {
                    AudioMixActivity mixActivity = (AudioMixActivity) activity;
                    mixActivity.fadeIn = fadeIn;
                    mixActivity.fadeOut = fadeOut;
                    mixActivity.audioMixer.fadeInMs = (int) (fadeIn * 1000);
                    mixActivity.audioMixer.fadeOutMs = (int) (fadeOut * 1000);
                    // without any fade the mix is refreshed right away
                    if (Float.compare(fadeIn, 0.0f) == 0 && Float.compare(fadeOut, 0.0f) == 0) {
                        mixActivity.applyVolume(mixActivity.volume);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener, so object identity decides which value is updated.
        if (seekBar == fadeInSeekBar) {
            // Progress is in tenths of a second, so 37 gives 3.7f and the label reads "3.7s".
            fadeIn = progress / 10.0f;
            fadeInText.setText(fadeIn + "s");
            // Plus is disabled at the maximum and minus at 0, matching the bound checks in
            // onClick.
            fadeInAddButton.setEnabled(progress != fadeInSeekBar.getMax());
            fadeInSubButton.setEnabled(progress != 0);
        } else if (seekBar == fadeOutSeekBar) {
            fadeOut = progress / 10.0f;
            fadeOutText.setText(fadeOut + "s");
            fadeOutAddButton.setEnabled(progress != fadeOutSeekBar.getMax());
            fadeOutSubButton.setEnabled(progress != 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch() {
    }
}
