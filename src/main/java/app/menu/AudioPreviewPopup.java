/*
 * Popup that lets the user audition one track with its own preview player, play button and seek
 * bar. Constructing it pauses every deck and registers for headset plug changes. The preview
 * player is created when the content view attaches, and torn down when it detaches or the popup is
 * dismissed, so previewPlayer is null outside that span. The player reports progress and play
 * state through the Listener callbacks, which update the seek bar and button, and user seeks flow
 * back into the player's engine. A headset plug change pauses the preview.
 */
package app.menu;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.consent.Utils;
import app.effect.PlayerManager;
import app.ui.audio.MusicActivityDialog;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;
import app.util3.TimeUtils;
import attach.AttachChangeListener;
import audio.player.AudioPlayer;
import audio.player.PreviewPlayer;
import popup.TopAnchoredPopup;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.mix.HeadsetPlugController;
import com.prisario.music.view.SeekBar;
import com.lb.library.configuration.ConfigurationConstraintLayout;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class AudioPreviewPopup extends MusicActivityDialog implements PreviewPlayer.Listener, AttachChangeListener, HeadsetPlugController.HeadsetCallback {

    /**
     * The track being previewed. Its path is loaded into the engine, and its duration sets the
     * seek bar maximum and the total-time label.
     */
    public final AudioItem audioItem;

    /**
     * Non-null only while the content is attached. The play button's click handler reads its
     * engine.
     */
    public PreviewPlayer previewPlayer;

    public TextView currentTimeView;
    public SeekBar progressBar;
    public ImageView playButton;

    public AudioPreviewPopup(BaseDJMusicActivity activity, AudioItem audioItem) {
        super(activity, false);
        this.audioItem = audioItem;
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        ArrayList listeners = HeadsetPlugController.getInstance().listeners;
        // The contains check keeps this popup from being registered twice in the shared listener
        // list.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        // All decks are paused so the preview does not play over them.
        PlayerManager.getInstance().pauseAll();
        inflateContent();
    }

    @Override
    public final void onProgress(int progress) {
        // Player updates are ignored while the bar is pressed, so they do not fight the user's
        // drag.
        if (progressBar.isPressed()) {
            return;
        }
        progressBar.setProgress(progress);
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        playButton.setSelected(playing);
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        return new ColorDrawable(0);
    }

    @Override
    public final int getGravity() {
        // getLocation's coordinates assume this.
        return Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.popup_audio_preview;
    }

    @Override
    public final int[] getLocation(View anchor) {
        return TopAnchoredPopup.computeLocation(window, anchor);
    }

    @Override
    public final int getWidth() {
        BActivity host = activity;
        float minSize = ScreenUtils.getMinScreenSize(host);
        // Width is the larger of 70% of the shorter screen side and 300dp. Example at density 3
        // with a 1080px short side: 756 versus 900, so the width is 900.
        int max = Math.max((int) (minSize * 0.7f), DensityUtil.dpToPx(host, 300.0f));
        return max;
    }

    @Override
    public final void onContentInflated(View view) {
        TextView totalTimeText = view.findViewById(R.id.dialog_music_total_time);
        AudioItem item = audioItem;
        String totalTimeStr = TimeUtils.formatDuration(item.duration);
        totalTimeText.setText(totalTimeStr);

        TextView currTimeText = view.findViewById(R.id.dialog_music_curr_time);
        currentTimeView = currTimeText;
        String zeroTime = TimeUtils.formatDuration(0L);
        currTimeText.setText(zeroTime);

        ImageView playBtn = view.findViewById(R.id.dialog_music_play);
        playButton = playBtn;
        playBtn.setOnClickListener(new MenuClickListener(this, 0));

        SeekBar seekbar = view.findViewById(R.id.dialog_music_progress);
        progressBar = seekbar;
        int accentColor = Utils.getActivityThemeColor(activity);
        Drawable progressDrawable = DrawableFactory.createProgressLayer(0x33FFFFFF, accentColor, 8);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setThumbColor(accentColor);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label follows every change. Only user changes seek the engine, so
                // progress the player reports is not sent back to it as a seek.
                currentTimeView.setText(TimeUtils.formatDuration(progress));
                if (!fromUser) {
                    return;
                }
                PreviewPlayer pm = previewPlayer;
                pm.engine.seekTo(progress, false);
                pm.timer.postPosition();
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch() {
            }
        });
        // The maximum equals the duration, so progress values share the duration's units and
        // format the same way for the time labels.
        progressBar.setMax(item.duration);

        ((ConfigurationConstraintLayout) view.findViewById(R.id.preview_content_view)).setOnAttachChangeListener(this);
    }

    @Override
    public final void onDismissed() {
        // Dismissing unregisters the headset callback and releases the player if the detach did
        // not already release it.
        HeadsetPlugController.getInstance().listeners.remove(this);
        PreviewPlayer pm = previewPlayer;
        if (pm != null) {
            pm.listeners.remove(this);
            previewPlayer.reset();
            previewPlayer = null;
        }
    }

    @Override
    public final void onPlugStateChanged() {
        PreviewPlayer pm = previewPlayer;
        if (pm != null) {
            // A plug change only pauses. Nothing happens when no player exists.
            pm.engine.pause();
        }
    }

    @Override
    public final void onAttachChanged(View view, boolean attached) {
        // The preview plays while its content is attached, and stops when the popup goes.
        setPreviewing(attached);
    }

    public final void setPreviewing(boolean previewing) {
        if (previewing) {
            // Each attach makes a fresh player, loads the track's path, records it as the current
            // item and posts the starting position.
            PreviewPlayer pm = new PreviewPlayer();
            previewPlayer = pm;
            pm.listeners.add(this);
            pm = previewPlayer;
            AudioPlayer player = pm.engine;
            AudioItem src = audioItem;
            player.load(src.path, true);
            pm.currentItem = src;
            pm.timer.postPosition();
        } else {
            PreviewPlayer pm = previewPlayer;
            if (pm == null) {
                // A detach with no player, such as one after a dismiss, does nothing.
                return;
            }
            pm.listeners.remove(this);
            previewPlayer.reset();
            previewPlayer = null;
        }
    }
}
