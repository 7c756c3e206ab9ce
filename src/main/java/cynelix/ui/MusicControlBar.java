/*
 * Wires the music control strip: a play/pause button, a tappable info bar and a seek bar.
 * Play/pause either pauses or, once audio focus is granted, starts playback through a task on the
 * player's controller executor. Dragging the seek bar halts the player's progress timer and queues
 * a SeekThenTask for each user move. The timer restarts on release only if music is playing.
 */
package cynelix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.player2.MusicPlayer;
import app.audiofocus.AudioFocusManager;
import app.cynelix.model.PlaybackController;
import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManagerCompat;
import audio.player.PlayErrorTask;
import audio.player.PlayerController;
import audio.player.ProgressTimer;
import audio.player.SeekThenTask;

import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

public final class MusicControlBar implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public final CyneLixActivity activity;
    public final MusicPlayer player;
    public final SeekBar progressBar;
    public final TextView titleView;
    public final ImageView albumView;
    public final ImageView playPauseButton;

    public MusicControlBar(CyneLixActivity activity, MusicPlayer player, View root) {
        this.activity = activity;
        this.player = player;

        View controlsRoot = root.findViewById(R.id.activity_beat_music_play_control);
        this.progressBar = (SeekBar) controlsRoot.findViewById(R.id.music_progress);
        this.titleView = (TextView) controlsRoot.findViewById(R.id.music_title);
        this.albumView = (ImageView) controlsRoot.findViewById(R.id.music_album);
        this.playPauseButton = (ImageView) controlsRoot.findViewById(R.id.music_play_pause);
        this.playPauseButton.setOnClickListener(this);

        View infoClick = controlsRoot.findViewById(R.id.control_bar);
        infoClick.setBackground(DrawableFactory.createRippleRect(0x0dffffff, 0x33ffffff));
        infoClick.setOnClickListener(this);

        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setEnabled(false);

        // The seek bar's progress layer and thumb both use the tag store's accent colour.
        int tagK = ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
        progressBar.setProgressDrawable(DrawableFactory.createProgressLayer(0x2affffff, tagK, DensityUtil.dpToPx(activity, 1.0f)));
        progressBar.setThumbColor(tagK);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_bar) {
            // Debounced so repeated taps don't open the library more than once; the task runs only
            // after the storage permission path in the activity.
            if (CommonUtils.isDebounceElapsed()) {
                activity.runWithStoragePermission(new OpenTorraDexTask(this));
            }
        } else if (id == R.id.music_play_pause) {
            PlaybackController.getInstance().init();
            PlayerController controller = player.playbackController;
            // A playing player is paused. Otherwise playback is queued on the controller's
            // executor, but only if audio focus is granted; without focus the tap does nothing.
            if (player.isPlaying()) {
                controller.pause();
            } else if (AudioFocusManager.getInstance().requestFocus()) {
                controller.executor.execute(new PlayErrorTask(controller));
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ProgressTimer timer = player.timer;
        // The timer restarts only while playing, so releasing a drag on paused music leaves it
        // stopped.
        if (player.isPlaying()) {
            timer.start();
        }
    }

    @Override
    public final void onStartTrackingTouch() {
        // Clearing running stops timer-driven progress updates, which would otherwise fight the
        // user's drag.
        player.timer.running = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored. Each user move queues its own SeekThenTask with the new
        // progress.
        if (fromUser) {
            androidx.viewpager2.adapter.c_2 callback = new androidx.viewpager2.adapter.c_2(player, 1);
            PlayerController controller = player.playbackController;
            controller.executor.execute(new SeekThenTask(controller, progress, callback));
        }
    }
}
