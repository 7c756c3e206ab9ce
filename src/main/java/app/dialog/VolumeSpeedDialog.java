/*
 * Dialog where the user picks a volume from 0 to 500 percent and a speed from 0.5x to 2x with two
 * seek bars and plus/minus icons. onCreateView reads the starting values from the arguments, sizes
 * both bars and syncs the labels. Every progress change passes through onProgressChanged into
 * refreshVolume or refreshSpeed, which keep the volume and speed fields in step with the bars.
 * Only save applies the values, and only when the host is AudioTrimActivity, pushing them onto its
 * LoopPlayer; close discards them.
 */
package app.dialog;

import android.media.PlaybackParams;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.view.MySeekBar;

import dj.music.mix.audio.effect.mixer.R;

import app.util.CommonUtils;
import app.util3.StateDrawableFactory;
import app.mixer2.LoopPlayer;
import app.mixer2.SinglePlayer;
import app.storage.ListTheme;
import dialog2.BottomDialog;

public class VolumeSpeedDialog extends BottomDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public MySeekBar volumeSeekBar, speedSeekBar;
    public TextView volumeText, speedText;
    public ImageView volumeSubIcon, volumeAddIcon, speedSubIcon, speedAddIcon;
    /**
     * Current selection as the bars show it: volume 1.0 means 100 percent, and speed is a playback
     * multiplier; save copies both out.
     */
    public float volume, speed;

    /**
     * Bounds used to disable the speed icons and to clamp the 0.1x steps in onClick.
     */
    public final float maxSpeed = 2, minSpeed = 0.5f;

    /**
     * Non-linear split that mirrors fractionToSpeed: speeds up to 1x fill the first fifth of the
     * bar and speeds above 1x the remaining four fifths, so 1.5x lands at 0.2 + 0.5 / 1.25 = 0.6.
     */
    public static float speedToFraction(float speed) {
        float fraction;
        if (speed > 1)
            fraction = 0.2f + CommonUtils.inverseLerp(1, 2, speed) / 1.25f;
        else fraction = CommonUtils.inverseLerp(0.5f, 1, speed) / 5f;
        return fraction;
    }

    /**
     * Interpolates in tenths and divides by 10; for example, progress 60 of 100 gives 1.25 * 0.4 =
     * 0.5 of the way from 10 to 20, which is 15, so 1.5x.
     */
    public static float fractionToSpeed(float fraction) {
        float speed;
        if (fraction < 0.2f)
            speed = CommonUtils.lerpInt(5 * fraction, 5, 10) / 10f; // [0 - 0.2] -> [0.5 - 1]
        else speed = CommonUtils.lerpInt(1.25f * (fraction - 0.2f), 10, 20) / 10f; // [0.2 - 1] -> [1 - 2]
        return speed;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void refreshSpeed(int progress) {
        // Speed is recomputed from the bar position rather than stored directly, so the field
        // follows whatever the bar can represent.
        speed = fractionToSpeed((float) progress / (float) speedSeekBar.getMax());
        speedText.setText(activity.getString(R.string.audio_speed) + ": " + speed + " x");
        // Icons switch off at the bounds, and interceptTag gives disabled icons a different tint.
        speedAddIcon.setEnabled(speed != maxSpeed);
        speedSubIcon.setEnabled(speed != minSpeed);
    }

    public final void refreshVolume(int progress) {
        // Progress counts percent, so the bar maximum of 500 allows volume up to 5.0.
        volume = progress / 100f;
        volumeText.setText(activity.getString(R.string.current_volume) + ": " + progress + "%");
        volumeAddIcon.setEnabled(progress != volumeSeekBar.getMax());
        volumeSubIcon.setEnabled(progress != 0);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener, and comparing object identity picks which field to
        // refresh.
        if (seekBar == volumeSeekBar) {
            refreshVolume(progress);
        } else if (seekBar == speedSeekBar) {
            refreshSpeed(progress);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.volume_add:
                // Steps of one percent, bounded by 0 and the bar maximum; the volume field changes
                // only through the progress change listener.
                if (volumeSeekBar.getProgress() < volumeSeekBar.getMax())
                    volumeSeekBar.setProgress(volumeSeekBar.getProgress() + 1);
                break;
            case R.id.volume_sub:
                if (volumeSeekBar.getProgress() > 0)
                    volumeSeekBar.setProgress(volumeSeekBar.getProgress() - 1);
                break;
            case R.id.speed_sub:
                // Reads the speed back from the bar, steps down 0.1x, clamps at the minimum and
                // maps back to a rounded progress; for example, 1.5x becomes 1.4x, fraction 0.2 +
                // 0.4 / 1.25 = 0.52, progress 52.
                float speedSub = fractionToSpeed((float) speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
                if (speedSub > minSpeed) {
                    speedSub -= 0.1f;
                    if (speedSub < minSpeed)
                        speedSub = minSpeed;
                    speedSeekBar.setProgress(Math.round(speedToFraction(speedSub) * speedSeekBar.getMax()));
                }
                break;
            case R.id.speed_add:
                // Same steps upward, clamped at maxSpeed.
                float speedAdd = fractionToSpeed((float) speedSeekBar.getProgress() / (float) speedSeekBar.getMax());
                if (speedAdd < maxSpeed) {
                    speedAdd += 0.1f;
                    if (speedAdd > maxSpeed)
                        speedAdd = maxSpeed;
                    speedSeekBar.setProgress(Math.round(speedToFraction(speedAdd) * speedSeekBar.getMax()));
                }
                break;
            case R.id.save:
                // Dismisses first, then applies the settings only when hosted by
                // AudioTrimActivity; any other host just closes.
                dismissAllowingStateLoss();
                if (activity instanceof AudioTrimActivity) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) activity;
                    trimActivity.volume = volume;
                    trimActivity.speed = speed;
                    LoopPlayer loopPlayer = trimActivity.player;
                    // The player volume is capped at full, while the volume field keeps the
                    // requested value above 1.
                    loopPlayer.setVolume(volume > 1 ? 1 : volume);
                    loopPlayer.volume = volume;
                    LoudnessEnhancer enhancer = loopPlayer.loudnessEnhancer;
                    // Volume above 100% is boosted through the loudness enhancer
                    if (volume > 1) {
                        // LoudnessEnhancer gain is in millibels, so volume 2.5 gives (2.5 - 1) *
                        // 300 = 450 mB; at or below 100 percent the enhancer is switched off.
                        enhancer.setTargetGain((int) ((volume - 1) * 300));
                        enhancer.setEnabled(true);
                    } else {
                        enhancer.setEnabled(false);
                    }
                    LoopPlayer singlePlayer = trimActivity.player;
                    float newSpeed = speed;
                    // Speeds outside 0 to 2 fall back to normal speed before reaching the player.
                    if (newSpeed < 0 || newSpeed > 2)
                        newSpeed = 1;
                    // A ready player gets the speed at once, and a failing setPlaybackParams is
                    // only logged; otherwise only the pending flag is set, and the speed field is
                    // stored in both cases.
                    if (singlePlayer.isReady()) {
                        PlaybackParams params = singlePlayer.mediaPlayer.getPlaybackParams();
                        params.setSpeed(newSpeed);
                        try {
                            singlePlayer.mediaPlayer.setPlaybackParams(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        singlePlayer.speedPending = true;
                    }
                    singlePlayer.speed = newSpeed;
                }

                break;
            case R.id.close:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            volume = arguments.getFloat("volume");
            speed = arguments.getFloat("speed");
        }
        View view = inflater.inflate(R.layout.dialog_trim_set_volume, container, false);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        volumeText = view.findViewById(R.id.volume);
        speedText = view.findViewById(R.id.speed);
        volumeSubIcon = view.findViewById(R.id.volume_sub);
        volumeAddIcon = view.findViewById(R.id.volume_add);
        speedSubIcon = view.findViewById(R.id.speed_sub);
        speedAddIcon = view.findViewById(R.id.speed_add);
        volumeSubIcon.setOnClickListener(this);
        volumeAddIcon.setOnClickListener(this);
        speedSubIcon.setOnClickListener(this);
        speedAddIcon.setOnClickListener(this);
        volumeSeekBar = view.findViewById(R.id.volume_seekBar);
        speedSeekBar = view.findViewById(R.id.speed_seekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // Volume bar spans 0 to 500 percent with its marker at 100, so a volume of 1.0 starts at
        // progress 100.
        volumeSeekBar.setMax(500);
        volumeSeekBar.setSignProgress(100);
        volumeSeekBar.setProgress((int) (volume * 100));
        // One hundred steps, so each step is a hundredth of the fraction that speedToFraction
        // produces.
        speedSeekBar.setMax(100);
        // 20% of the bar corresponds to 1x speed
        speedSeekBar.setSignProgress(20);
        speedSeekBar.setProgress(Math.round(speedToFraction(speed) * speedSeekBar.getMax()));
        // Explicit refresh so labels, icons and fields are set even if setting the progress
        // triggered no change callback.
        refreshVolume(volumeSeekBar.getProgress());
        refreshSpeed(speedSeekBar.getProgress());
        return view;
    }

    @Override
    public final void onStopTrackingTouch() {

    }

    @Override
    public final boolean interceptTag(View view, ListTheme listTag, Object value) {
        // Images with this tag get a tint list of opaque white (-1) and half-transparent white so
        // their enabled and disabled states differ; the tag counts as handled (true) even for
        // other views, and all other tags go to the superclass.
        if ("volumeDialogIcon".equals(value)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createDisabledEnabledColorList(-1, 0x80FFFFFF));
            }
            return true;
        }
        return super.interceptTag(view, listTag, value);
    }
}
