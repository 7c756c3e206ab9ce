/*
 * Drives one side's mixer strip, binding the add-music button, the volume bar, the boost toggle
 * and the level visualizer to that side's AudioPlayer (channel 0 left, 1 right). The left panel
 * also handles the settings menu button. Add-music clicks are debounced, then go through storage
 * permission, an interstitial and finally the library launch, using AddMusicTask and
 * OpenLibraryTask. updateVisualizer animates the level meter toward the first value of each data
 * frame.
 */
package app.effect.ui;

import android.animation.ValueAnimator;
import android.view.View;

import app.core.AdHelper;
import app.core.LocalPreference;
import app.core.VibrationHelper;
import app.dialog3.MainSettingsDialog;
import app.effect.AudioPlayer;
import app.effect.EffectManager;
import app.effect.PlayerManager;
import app.util.CommonUtils;
import task.queue.TaskQueue;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.SelectBox;
import com.prisario.mix.view.ShineImageView;
import com.prisario.mix.view.VolumeSeekBar;
import com.prisario.mix.view.visualizer.VisualizerView;
import com.prisario.mix.view.visualizer.VisualizerViewBase;

import dj.music.mix.audio.effect.mixer.R;

public final class MixerPanel extends BasePanel<MainActivity> implements SelectBox.SelectChangedListener, CustomSeekBar.OnProgressChangeListener, View.OnClickListener {
    public final AudioPlayer mixerController;
    public final EffectManager effectsController;
    public final ShineImageView addMusicButton;
    public final VisualizerView visualizer;
    public final VolumeSeekBar volumeSeekBar;

    public MixerPanel(MainActivity activity, View container, boolean left) {
        super(activity, left);

        PlayerManager mgr = PlayerManager.getInstance();
        this.mixerController = mgr.getChannel(left ? 0 : 1);
        this.effectsController = mixerController.effectManager;

        this.addMusicButton = container.findViewById(left ? R.id.add_music_left : R.id.add_music_right);
        addMusicButton.setOnClickListener(this);

        this.volumeSeekBar = container.findViewById(left ? R.id.seekbar_volume_left : R.id.seekbar_volume_right);
        int color = activity.getResources().getColor(left ? R.color.theme_color_left : R.color.theme_color_right);
        volumeSeekBar.setAnimatorDrawableColor(color);
        volumeSeekBar.scaleMin = 0;
        volumeSeekBar.scaleMax = 10;
        volumeSeekBar.setOnSeekBarChangeListener(this);

        this.visualizer = container.findViewById(left ? R.id.volume_visualizer_left : R.id.volume_visualizer_right);

        SelectBox mixingButton = container.findViewById(left ? R.id.volume_boost_left : R.id.volume_boost_right);
        mixingButton.setOnSelectChangedListener(this);
        // Only the left panel wires the menu, so a single settings entry exists for both decks.
        if (left) {
            container.findViewById(R.id.menu).setOnClickListener(this);
        }
        // The shine preference is kept per side, with suffix 0 for left and 1 for right; a missing
        // or non-Boolean value counts as true, so the shine shows until it is stored as false.
        Object shineValue = LocalPreference.getInstance().values.get("key_show_add_music_shine_" + (!left ? 1 : 0));
        boolean shine;
        if (shineValue instanceof Boolean) {
            shine = ((Boolean) shineValue).booleanValue();
        } else {
            shine = true;
        }
        if (shine) {
            addMusicButton.setShine(true);
        }
        // The boost toggle starts from the effect manager's current state for effect 15.
        mixingButton.setSelected(effectsController.isEnabled(15));
        // The bar shows the value kept in mixerController.pitch as a fraction of max: 0.5 with max
        // 100 gives progress 50.
        volumeSeekBar.setProgress((int) (volumeSeekBar.getMax() * mixerController.pitch));
    }

    @Override
    public final void onProgressChanged(CustomSeekBar view, int progress, boolean user) {
        if (user) {
            // With max 100, progress 70 gives 0.7; the result is clamped to 0..1 before it is
            // stored.
            float percentage = 1.0f * progress / view.getMax();
            AudioPlayer mixerController = this.mixerController;
            mixerController.pitch = Math.max(0.0f, Math.min(1.0f, percentage));
            // The engine volume is the stored fraction times speed: a fraction of 0.7 with speed
            // 0.8 gives 0.56.
            mixerController.engine.setVolume(mixerController.pitch * mixerController.speed);
            VibrationHelper.getInstance().vibrate();
        }
    }

    @Override
    public final void onSelectChanged(boolean user, boolean selected) {
        // Only a user's click reaches the effect manager, with the selected state passed along.
        if (user) {
            effectsController.setEnabled(15, selected);
        }
    }

    public final void updateVisualizer(int channel, float[] data) {
        // data must hold at least one value, and only its first element is used.
        float endValue = data[0];
        VisualizerViewBase visualizer = this.visualizer;
        // While the visualizer is not playing, nothing animates and the level stays at its last
        // value.
        if (visualizer.playing) {
            ValueAnimator animator = visualizer.animator;
            // A running animation is cancelled and the next one starts from the current
            // animatedLevel, so the meter moves on from where it is instead of jumping.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.setFloatValues(visualizer.animatedLevel, endValue);
            animator.setDuration(100L);
            animator.start();
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // An id that is neither an add-music button nor the menu does nothing.
        if (id != R.id.add_music_left && id != R.id.add_music_right) {
            if (id == R.id.menu) {
                // The settings dialog opens only after the interstitial step, and it is queued as
                // a named task on the activity rather than shown directly.
                AdHelper.showInterstitialThen(activity, new Runnable() {
                    @Override
                    public final void run() {
                        activity.runTask(new TaskQueue.NamedTask("ShowDialogMainSettings") {
                            @Override
                            public final void run() {
                                new MainSettingsDialog().show(activity.getSupportFragmentManager(), null);
                            }
                        });
                    }
                });
            }
        } else {
            // Clicks that arrive before the debounce interval has elapsed are dropped.
            if (!CommonUtils.isDebounceElapsed()) {
                return;
            }
            // The clicked view is passed along so OpenLibraryTask can tell left from right by its
            // id.
            activity.runWithStoragePermission(new AddMusicTask(this, v));
        }
    }
}
