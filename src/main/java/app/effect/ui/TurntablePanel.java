/*
 * Binds one deck's turntable view, made up of the rotating disc, loop and shuffle buttons, and two
 * hold-to-bend pitch buttons, to channel 0 (left) or channel 1 (right). Holding a bend button
 * passes ±0.25 to setBassLevel on the deck's effect manager, shows the matching BPM offset on the
 * activity's pitch view and, if the deck was paused, plays until release. Releasing the button
 * undoes all three. The mode buttons replace the queue's play mode object and redraw both icons
 * from it. Tapping the disc runs a task behind the storage permission and an interstitial.
 */
package app.effect.ui;

import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.RotateAlbumView;

import app.core.AdHelper;
import app.core.LocalPreference;
import app.effect.AudioPlayer;
import app.effect.EffectManager;
import app.effect.PlayerManager;
import app.effect.ScratchPlayer;
import app.playqueue.BasePlayMode;
import app.playqueue.MusicQueueController;
import app.playqueue.SequentialPlayMode;
import app.playqueue.ShufflePlayMode;
import app.util.CommonUtils;
import dialog.TaskRunnable;
import touch.TouchLimiter;
import dj.music.mix.audio.effect.mixer.R;

public final class TurntablePanel extends ContainerPanel<MainActivity>
        implements View.OnClickListener, RotateAlbumView.AlbumRotateListener {
    public final AudioPlayer deck;
    public final ScratchPlayer mixer;
    public final RotateAlbumView albumView;
    public final ImageView playModeButton, shuffleButton;
    public boolean playing;
    public final int themeColor;

    public TurntablePanel(MainActivity activity, ViewGroup root, boolean left) {
        // The rotate layout found in the root becomes the panel's view, and every lookup below
        // searches inside it.
        super(activity, root, root.findViewById(R.id.play_rotate_layout), left);

        View view = this.view;
        int channelIndex = left ? 0 : 1;

        deck = PlayerManager.getInstance().getChannel(channelIndex);
        mixer = PlayerManager.getInstance().getEffect(channelIndex);

        albumView = view.findViewById(R.id.play_rotate);
        albumView.setIdleAlbumResource(R.drawable.rotate_cd_idle);
        albumView.setIdleLogoResource(R.drawable.rotate_cd_logo_idle);
        albumView.setAlbumTextureResource(R.drawable.rotate_cd_texture);
        albumView.setDefaultAlbumResource(R.drawable.rotate_cd_default);
        albumView.setLogoResource(left ? R.drawable.rotate_cd_logo_left : R.drawable.rotate_cd_logo_right);
        // Each deck gets its own TouchLimiter keyed by its channel index.
        albumView.setRotateTouchLimiter(new TouchLimiter(channelIndex));
        albumView.setOnClickListener(this);
        albumView.setOnAlbumRotateListener(this);

        View playModeLayout = view.findViewById(R.id.play_mode_layout);
        playModeButton = playModeLayout.findViewById(R.id.play_mode);
        shuffleButton = playModeLayout.findViewById(R.id.play_shuffle);
        playModeButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        themeColor = activity.getResources().getColor(left ? R.color.theme_color_left : R.color.theme_color_right);

        EffectManager effectChain = deck.effectManager;

        View.OnTouchListener fetchTouchListener = new View.OnTouchListener() {
            // One listener serves both buttons, so this field carries the press-time play state
            // through to the release.
            public boolean wasPlaying;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setPressed(true);
                        if (deck.isActive()) {
                            wasPlaying = deck.isPlaying();
                            // Example: a 120 BPM item gives +30 on the add button and -30 on the
                            // reduce button; with no current item the offset is 0.
                            float rate = view.getId() == R.id.pitch_bend_add ? 0.25F : -0.25F;
                            effectChain.setBassLevel(rate);
                            AudioItem currentItem = deck.fxController.getCurrentItem();
                            float speed = (currentItem != null ? currentItem.bpm : 0) * rate;
                            if (left) {
                                if (activity.leftPitch != null) {
                                    activity.leftPitch.bpmOffset = speed;
                                    activity.leftPitch.updateBpmText();
                                }
                            } else {
                                if (activity.rightPitch != null) {
                                    activity.rightPitch.bpmOffset = speed;
                                    activity.rightPitch.updateBpmText();
                                }
                            }
                            // A paused deck is started so the bend is audible, and it is paused
                            // again on release.
                            if (!wasPlaying) {
                                deck.resume();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setPressed(false);
                        // The reset runs only while the deck is active, matching the guard used on
                        // press.
                        if (deck.isActive()) {
                            effectChain.setBassLevel(0);
                            if (left) {
                                if (activity.leftPitch != null) {
                                    activity.leftPitch.bpmOffset = 0;
                                    activity.leftPitch.updateBpmText();
                                }
                            } else {
                                if (activity.rightPitch != null) {
                                    activity.rightPitch.bpmOffset = 0;
                                    activity.rightPitch.updateBpmText();
                                }
                            }
                            if (!wasPlaying) {
                                deck.pause();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the up and cancel events
                // coming to this listener.
                return true;
            }
        };
        View fetchLayout = view.findViewById(R.id.pitch_bend_layout);
        View add = fetchLayout.findViewById(R.id.pitch_bend_add);
        View reduce = fetchLayout.findViewById(R.id.pitch_bend_reduce);

        add.setOnTouchListener(fetchTouchListener);
        reduce.setOnTouchListener(fetchTouchListener);

        updatePlayModeIcons();
        updateRotateDuration();
    }

    public void updatePlayModeIcons() {
        BasePlayMode<AudioItem> playMode = deck.fxController.queue.mode;
        int loopResId = R.drawable.vector_mode_loop_off;
        // loopMode 0 shows single, 1 shows all, 3 shows single-off, and any other value keeps the
        // loop-off icon.
        switch (playMode.loopMode) {
            case 0:
                loopResId = R.drawable.vector_mode_loop_single;
                break;
            case 1:
                loopResId = R.drawable.vector_mode_loop_all;
                break;
            case 3:
                loopResId = R.drawable.vector_mode_loop_single_off;
                break;
        }
        playModeButton.setImageResource(loopResId);

        // A shuffleFlag of 0 shows the shuffle-on icon in the theme colour; a non-zero flag shows
        // the off icon with the fixed 0x66FFFFFF tint.
        int shuffleResId = playMode.shuffleFlag == 0
                ? R.drawable.vector_mode_shuffle_on : R.drawable.vector_mode_shuffle_off;
        shuffleButton.setImageResource(shuffleResId);

        ColorStateList loopColor = ColorStateList.valueOf(playMode.loopMode == 3
                ? 0x66FFFFFF : themeColor);
        ColorStateList shuffleColor = ColorStateList.valueOf(playMode.shuffleFlag != 0
                ? 0x66FFFFFF : themeColor);

        ImageViewCompat.setImageTintList(playModeButton, loopColor);
        ImageViewCompat.setImageTintList(shuffleButton, shuffleColor);
    }

    public void updateRotateDuration() {
        float rotatePeriod = LocalPreference.getInstance().getRotatePeriod(left);
        // The period is scaled by 1000 into the disc's duration, e.g. 1.8 gives 1800. A
        // non-positive value falls back to 2.5, which gives 2500.
        int duration = (int) ((rotatePeriod > 0 ? rotatePeriod : 2.5f) * 1000);
        albumView.setRotateDuration(duration);
    }

    @Override
    public void onClick(View view) {
        AudioPlayer player = deck;
        int viewId = view.getId();
        if (viewId == R.id.play_rotate) {
            // The disc tap acts only after the debounce interval has passed and the current-item
            // check fails.
            if (CommonUtils.isDebounceElapsed()
                    && !com.bumptech.glide.manager.b_2.D(player.fxController.getCurrentItem())) {
                activity.runWithStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        AdHelper.showInterstitialThen(activity, new TaskRunnable(TurntablePanel.this, 7));
                    }
                });
            }
        } else if (viewId == R.id.play_mode) {
            MusicQueueController queueController = player.fxController;
            // The mode is read through the channel keyed by sessionId. The loop mode cycles
            // 0→1→2→3→0 and the shuffle flag stays as it is: 0 keeps ShufflePlayMode, anything
            // else keeps SequentialPlayMode.
            BasePlayMode<AudioItem> currentMode = PlayerManager.getInstance().getChannel(player.sessionId).fxController.queue.mode;
            int newMode = (currentMode.loopMode + 1) % 4;
            queueController.setPlayMode(currentMode.shuffleFlag == 0
                    ? new ShufflePlayMode<>(newMode) : new SequentialPlayMode<>(1, newMode));
            updatePlayModeIcons();

        } else if (viewId == R.id.play_shuffle) {
            MusicQueueController controller = player.fxController;
            BasePlayMode<AudioItem> currentMode = PlayerManager.getInstance().getChannel(player.sessionId).fxController.queue.mode;
            // The flag toggles between 0 and 1, and the loop mode is carried over; e.g. flag 1
            // with loop mode 2 becomes ShufflePlayMode(2).
            int newShuffle = (currentMode.shuffleFlag + 1) % 2;
            controller.setPlayMode(newShuffle == 0
                    ? new ShufflePlayMode<>(currentMode.loopMode)
                    : new SequentialPlayMode<>(1, currentMode.loopMode));
            updatePlayModeIcons();
        }
    }
}
