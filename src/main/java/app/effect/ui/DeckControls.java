/*
 * Wires one deck's bottom controls (play/pause, set cue, call cue, sampler, previous, next) and
 * its side arrow to that side's player, channel 0 for left and 1 for right. The left instance also
 * owns the shared crossfader bar and registers itself with PlayerManager as panelHolder. Moving
 * the crossfader, whether by dragging or by tapping an arrow, cancels any running auto fade and
 * flags the interrupted direction as pending in the fader. updateState enables the cue buttons and
 * manages the play button's shine according to b_2.D on the current item.
 */
package app.effect.ui;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.d_2;

import app.core.LocalPreference;
import app.core.VibrationHelper;
import app.effect.AudioPlayer;
import app.effect.AutoFadeController;
import app.effect.PlayerManager;
import app.effect.VolumeAnimator;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.util3.LogUtils;
import callback.PanelCallback;
import cue.CuePoint;
import cue.CueController;
import cue.HoldTouchListener;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CrossFadeSeekBar;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.ShineImageView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeckControls extends BasePanel<MainActivity> implements View.OnClickListener, CustomSeekBar.OnProgressChangeListener {
    /**
     * Receives the sampler button's selected state through selectPanel.
     */
    public final EffectPanel listener;
    /**
     * Asked to show ads for this side when pressing play leaves the player active.
     */
    public final NativeAdsController cueListener;
    /**
     * The deck's CueController, taken from the player's pitchEffect field; the set-cue button
     * writes to it.
     */
    public final CueController samplerController;
    public final AutoFadeController fadeController;
    /**
     * The shared crossfader sweep animator from PlayerManager, driven by the arrow taps.
     */
    public final VolumeAnimator arrowController;
    public final TextView setCuesButton;
    public final ImageView callCuesButton;
    public final TextView samplerButton;
    public final ShineImageView playPauseButton;
    public final AudioPlayer deckController;
    /**
     * Assigned only for the left deck; it stays null on the right one.
     */
    public CrossFadeSeekBar crossFadeSeekBar;

    public DeckControls(MainActivity activity, View container, boolean left, EffectPanel listener, NativeAdsController cueListener) {
        super(activity, left);
        this.listener = listener;
        this.cueListener = cueListener;

        PlayerManager mgr = PlayerManager.getInstance();
        // Left maps to channel 0 and right to 1; the same left flag selects the layout ids below.
        this.deckController = mgr.getChannel(left ? 0 : 1);
        this.samplerController = deckController.pitchEffect;
        this.fadeController = PlayerManager.getInstance().fader;
        this.arrowController = PlayerManager.getInstance().animator;

        // Each deck's buttons are looked up inside its own bottom layout, so the same ids on both
        // sides do not clash.
        View panel = container.findViewById(left ? R.id.bottom_layout_left : R.id.bottom_layout_right);
        this.playPauseButton = panel.findViewById(R.id.play_pause);
        this.setCuesButton = panel.findViewById(R.id.set_cues);
        this.callCuesButton = panel.findViewById(R.id.call_cues);
        this.samplerButton = panel.findViewById(R.id.sampler);

        playPauseButton.setOnClickListener(this);
        setCuesButton.setOnClickListener(this);
        samplerButton.setOnClickListener(this);
        panel.findViewById(R.id.play_previous).setOnClickListener(this);
        panel.findViewById(R.id.play_next).setOnClickListener(this);

        PanelCallback holder = new PanelCallback(this, 3);
        // The call-cue button gets a touch listener instead of this click listener, so onClick
        // never sees its id.
        callCuesButton.setOnTouchListener(new HoldTouchListener(holder));

        View touchView = container.findViewById(left ? R.id.arrow_left : R.id.arrow_right);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VolumeAnimator animator = arrowController;
                boolean toLeft = view.getId() == R.id.arrow_left;
                ValueAnimator valueAnimator = animator.valueAnimator;
                // A tap is ignored only while a sweep toward the same side is already running; a
                // tap toward the other side retargets the sweep.
                if (!valueAnimator.isStarted() || animator.running != toLeft) {
                    animator.running = toLeft;
                    AutoFadeController fader = PlayerManager.getInstance().fader;
                    ValueAnimator fadeAnimator = fader.animator;
                    if (fadeAnimator.isStarted()) {
                        fadeAnimator.cancel();
                        // The flag index records which way the fade was heading: 1 when it was not
                        // fading out, 0 when it was.
                        int index = !fader.fadingOut ? 1 : 0;
                        fader.pending[index] = true;
                    }

                    // Sweep the crossfader toward the tapped side; a full sweep takes 3 seconds.
                    float currValue = PlayerManager.getInstance().volume;
                    if (toLeft) {
                        if (currValue > 0.0f) {
                            valueAnimator.setFloatValues(currValue, 0.0f);
                            // Duration scales with the distance left to travel: from volume 0.4, a
                            // sweep to the left lasts 0.4 × 3000 = 1200 ms.
                            valueAnimator.setDuration((long) (currValue * 3000.0f));
                            valueAnimator.start();
                        }
                    } else {
                        // When the volume is already at the end point, no animation starts, but
                        // running has still been updated to the new side.
                        if (currValue < 1.0f) {
                            valueAnimator.setFloatValues(currValue, 1.0f);
                            // From volume 0.4, a sweep to the right lasts (1 − 0.4) × 3000 = 1800
                            // ms.
                            valueAnimator.setDuration((long) ((1.0f - currValue) * 3000.0f));
                            valueAnimator.start();
                        }
                    }
                }
            }
        });

        if (left) {
            crossFadeSeekBar = container.findViewById(R.id.seekbar_cross);
            crossFadeSeekBar.setOnSeekBarChangeListener(this);
            // The 0..1 volume maps onto the bar's range: with max 100 and volume 0.357, the
            // progress is 35 because the cast truncates.
            crossFadeSeekBar.setProgress((int) (PlayerManager.getInstance().volume * crossFadeSeekBar.getMax()));
            int colorLeft = activity.getResources().getColor(R.color.theme_color_left);
            int colorRight = activity.getResources().getColor(R.color.theme_color_right);
            Drawable leftArrow = crossFadeSeekBar.leftArrow;
            // Each arrow is tinted with its side's theme color; either drawable may be absent, so
            // each is null-checked.
            if (leftArrow != null) leftArrow.setColorFilter(colorLeft, PorterDuff.Mode.SRC_ATOP);
            Drawable rightArrow = crossFadeSeekBar.rightArrow;
            if (rightArrow != null) rightArrow.setColorFilter(colorRight, PorterDuff.Mode.SRC_ATOP);
            crossFadeSeekBar.invalidate();
            // The bar is redrawn with the new tints and raised above overlapping siblings in its
            // parent.
            crossFadeSeekBar.bringToFront();
            PlayerManager.getInstance().panelHolder = this;
        }
    }

    @Override
    public final void onProgressChanged(CustomSeekBar view, int progress, boolean context) {
        // The third parameter is treated as the from-user flag, so calls that pass false leave the
        // volume and the animators alone.
        if (view == crossFadeSeekBar && context) {
            // Progress becomes a 0..1 fraction: 60 of max 100 gives 0.6.
            float percentage = (progress) * 1.0f / view.getMax();
            PlayerManager.getInstance().setVolumeLevel(percentage, false);
            // A manual move stops any running auto fade or crossfader sweep.
            AutoFadeController fadeController = this.fadeController;
            ValueAnimator fadeAnimator = fadeController.animator;
            if (fadeAnimator.isStarted()) {
                fadeAnimator.cancel();
                int index = !fadeController.fadingOut ? 1 : 0;
                fadeController.pending[index] = true;
            }
            ValueAnimator valueAnimator = arrowController.valueAnimator;
            if (valueAnimator.isStarted()) {
                valueAnimator.cancel();
            }
            VibrationHelper.getInstance().vibrate();
        }
    }

    public final void updateState(AudioPlayer deckController, AudioItem currentItem) {
        if (b_2.D(currentItem)) {
            HashMap state = LocalPreference.getInstance().values;
            // The shine preference is kept per side, with suffix 0 for left and 1 for right; a
            // missing or non-Boolean value counts as true.
            Object shineValue = state.get("key_play_pause_shine_" + (!left ? 1 : 0));
            boolean shine;
            if (shineValue instanceof Boolean) {
                shine = ((Boolean) shineValue).booleanValue();
            } else {
                shine = true;
            }
            if (shine) {
                // The shine is only raised while the deck is not playing; if it is already
                // playing, the preference is cleared instead so later calls skip the shine.
                if (!deckController.isPlaying()) {
                    playPauseButton.setShine(true);
                } else {
                    LocalPreference.getInstance().setPlayPauseShine(left, false);
                }
            }
            setCuesButton.setEnabled(true);
            callCuesButton.setEnabled(true);
        } else {
            // The shine preference is left untouched in this branch, so the shine can come back
            // once an item is loaded again.
            if (playPauseButton.shining) {
                playPauseButton.setShine(false);
            }
            setCuesButton.setEnabled(false);
            callCuesButton.setEnabled(false);
        }
    }

    @Override
    public final void onClick(View v) {
        AudioPlayer player;
        int id = v.getId();
        if (id == R.id.sampler) {
            // The sampler button flips its selected state and passes the new state on to
            // EffectPanel.
            if (v.isSelected()) {
                v.setSelected(false);
                listener.selectPanel(false);
            } else {
                v.setSelected(true);
                listener.selectPanel(true);
            }
        } else if (id == R.id.set_cues) {
            CueController cueController = this.samplerController;
            CuePoint cuePoint = cueController.currentCue;
            d_2 host = cueController.host;
            // A cue is only stored while the AudioPlayer held in host.a reports active; otherwise
            // the click does nothing.
            if (((AudioPlayer) host.a).isActive()) {
                // The position is written before syncCue, so syncing, saving and notifying all see
                // the new value.
                cuePoint.position = host.a();
                cueController.syncCue(cuePoint, true);
                cueController.saveCues();
                cueController.notifyListeners();
            }
        } else {
            // The other ids act on this deck's player; an id with no matching case falls through
            // the switch and does nothing.
            player = this.deckController;
            switch (id) {
                case R.id.play_next:
                    MusicQueueController controller = player.fxController;
                    controller.getClass();
                    boolean debug = LogUtils.DEBUG;
                    // Next only acts when the queue controller is enabled; the move result is
                    // reported with code 128, while previous uses 64.
                    if (controller.enabled) {
                        controller.notifyQueueChanged(128, controller.queue.moveNext(false));
                        break;
                    }
                    break;
                case R.id.play_pause:
                    boolean shining = playPauseButton.shining;
                    // The first press clears the shine for good by saving false for this side.
                    if (shining) {
                        LocalPreference.getInstance().setPlayPauseShine(left, false);
                        playPauseButton.setShine(false);
                    }
                    player.togglePlay();
                    // Ads are requested only when the player reports active after the toggle, not
                    // after every press.
                    if (player.isActive()) {
                        cueListener.showAds(left);
                    }
                    break;
                case R.id.play_previous:
                    MusicQueueController controller_1 = player.fxController;
                    controller_1.getClass();
                    boolean isDebug = LogUtils.DEBUG;
                    if (controller_1.enabled) {
                        PlayQueue queue = controller_1.queue;
                        queue.getClass();
                        PlayQueue.checkMainThread();
                        ArrayList items = queue.items;
                        PlayQueue.QueueResult result;
                        // On an empty queue the result is EMPTY and the index is not changed;
                        // otherwise the queue's mode picks the previous position from the current
                        // index and the items.
                        if (items.isEmpty()) {
                            result = PlayQueue.QueueResult.EMPTY;
                        } else {
                            queue.setIndex(queue.mode.previous(queue.index, items).index);
                            result = PlayQueue.QueueResult.of(true, false);
                        }
                        controller_1.notifyQueueChanged(64, result);
                        break;
                    }
                    break;
            }
        }
    }
}
