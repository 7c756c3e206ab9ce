/*
 * Crossfades automatically from one deck to the other near the end of a track. It listens to
 * progress on both channels. Once a playing deck comes within fadeMillis of its end and the other
 * deck is active, it animates PlayerManager's crossfader volume toward the other deck and resumes
 * that deck if it is paused. The fade length is a stored preference in seconds, and zero or less
 * turns the feature off. Only one fade can run at a time, because the shared animator must be idle
 * before a new one starts.
 */
package app.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.view.animation.LinearInterpolator;

import app.core.LocalPreference;
import app.prefs.PreferenceStore;
import audio.player.PlaybackListener;

import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;

public final class AutoFadeController implements PlaybackListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * One flag per deck index: set when that deck reached its fade point while the other deck was
     * inactive. It blocks a fade for that deck until its item changes or its position moves back
     * before the fade point.
     */
    public final boolean[] pending = new boolean[2];

    public final AudioPlayer[] channels;
    public final ValueAnimator animator;
    public static final float[] fadeDurations = AppConfig.AUTO_FADE_DURATIONS;
    public float fadeSeconds;
    public int fadeMillis;
    /**
     * True when the fade runs from deck 0 to deck 1. In that case startFade resumes deck 1;
     * otherwise it resumes deck 0.
     */
    public boolean fadingOut;

    public AutoFadeController(AudioPlayer[] channels) {
        this.channels = channels;
        channels[0].listeners.addListener(this);
        channels[1].listeners.addListener(this);

        animator = new ValueAnimator();
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);

        setFadeDuration(LocalPreference.getInstance().getFloat("auto_fade_duration", 0F), false);

    }

    /**
     * Resumes the deck the fade is heading to if that deck is active but paused. Does nothing
     * while fades are off.
     */
    public final void startFade() {
        if (fadeMillis > 0) {
            AudioPlayer channel = fadingOut ? channels[1] : channels[0];
            if (channel.isActive() && !channel.isPlaying()) {
                channel.resume();
            }
        }
    }

    /**
     * Example: 2.5 seconds gives fadeMillis 2500, and the int cast truncates, so 0.0005 gives 0.
     * The value is saved only when persist is true and SharedPreferences is available. Turning
     * fades off cancels a fade in progress.
     */
    public final void setFadeDuration(float seconds, boolean persist) {
        fadeSeconds = seconds;
        fadeMillis = (int) (fadeSeconds * 1000);
        if (persist) {
            PreferenceStore store = LocalPreference.getInstance();
            SharedPreferences preferences = store.getSharedPreferences();
            if (preferences != null) {
                preferences.edit().putFloat("auto_fade_duration", fadeSeconds).apply();
            }
        }
        if (fadeMillis <= 0 && animator.isStarted()) animator.cancel();
    }

    @Override
    public final void onItemChanged(AudioPlayer player, AudioItem media) {
        // Any player other than channels[0] counts as deck 1.
        int index = player == channels[0] ? 0 : 1;
        pending[index] = false;
    }

    @Override
    public final void onProgressChanged(AudioPlayer player, int duration, int currentPosition) {
        if (fadeMillis > 0) {
            // Example: with duration 180000 and fadeMillis 5000, the fade point is 175000.
            int fadeStartPosition = duration - fadeMillis;
            int index = player == channels[0] ? 0 : 1;
            if (currentPosition >= fadeStartPosition) {
                // While the animator runs, progress from either deck is ignored, so a second fade
                // cannot start on top of the first.
                if (!pending[index] && !animator.isStarted()) {
                    if (player.isPlaying()) {
                        AudioPlayer channel = index == 0 ? channels[1] : channels[0];
                        // With no active deck to fade to, pending holds this deck back instead of
                        // checking again on each tick.
                        if (!channel.isActive()) {
                            pending[index] = true;
                            return;
                        }
                        fadingOut = index == 0;
                        pending[index] = false;
                        float volume = PlayerManager.getInstance().volume;
                        // Deck 0 fades the crossfader toward 1 and deck 1 toward 0. If the
                        // crossfader already sits at the target, no animation runs and the other
                        // deck is only resumed.
                        if (index == 0) {
                            if (volume < 1F) animator.setFloatValues(volume, 1F);
                            else {
                                startFade();
                                return;
                            }
                        } else {
                            if (volume > 0F) animator.setFloatValues(volume, 0F);
                            else {
                                startFade();
                                return;
                            }
                        }
                        // The fade lasts for the play time left, not fadeMillis. Example: at
                        // position 177000 of 180000 it runs for 3000. A position past the end
                        // gives 0.
                        int duration1 = duration - currentPosition;
                        if (duration1 < 0) duration1 = 0;
                        ValueAnimator volumeAnimator = PlayerManager.getInstance().animator.valueAnimator;
                        // Any running VolumeAnimator is cancelled first, so two animators do not
                        // drive setVolumeLevel at once.
                        if (volumeAnimator.isStarted()) volumeAnimator.cancel();
                        animator.setDuration(duration1);
                        animator.start();
                    }
                }
            } else {
                pending[index] = false;
            }
        }
    }

    @Override
    public final void onPlayingChanged(AudioPlayer player, boolean isPlaying) {
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Each frame moves the crossfader and, with updatePager true, its seek bar as well.
        PlayerManager.getInstance().setVolumeLevel((Float) animation.getAnimatedValue(), true);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The target deck is resumed as the animation starts, so it plays while the volume moves
        // toward it.
        startFade();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
    }
}
