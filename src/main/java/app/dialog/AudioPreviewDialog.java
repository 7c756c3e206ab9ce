/*
 * Plays a preview of the Audio passed in the "audio" argument through its own SinglePlayer, which
 * it creates, registers with as a listener and prepares asynchronously when the view is built.
 * Player callbacks drive the UI: onTrackPrepared sizes the seek bar to the track duration and
 * syncs the play button, onProgress moves the time label and bar, and onRepeat reports errors by
 * toast. User drags on the seek bar go back to the player, and isSeeking keeps playback updates
 * from fighting the drag. The player is reset on pause and released with the view.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.mixer2.SinglePlayer;
import app.util3.TimeUtils;
import app.util3.ToastUtils;

import com.prisario.ringtone.entity.Audio;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

public class AudioPreviewDialog extends ThemedDialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SinglePlayer.Listener {

    public Audio audio;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageView playPauseButton;
    public SeekBar progressBar;
    public SinglePlayer previewPlayer;
    /**
     * True only between touch start and touch stop on the seek bar; while set, onProgress leaves
     * the bar where the finger put it.
     */
    public boolean isSeeking = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            audio = args.getParcelable("audio");
        }

        View root = inflater.inflate(R.layout.dialog_audio_preview, container, false);
        currentTimeView = (TextView) root.findViewById(R.id.current_time);
        totalTimeView = (TextView) root.findViewById(R.id.total_time);
        (playPauseButton = (ImageView) root.findViewById(R.id.play_pause)).setOnClickListener(this);
        (progressBar = (SeekBar) root.findViewById(R.id.progress)).setOnSeekBarChangeListener(this);
        // Initial range until onTrackPrepared sets the max to the track duration, so player
        // progress and the bar then share one unit.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        this.previewPlayer = new SinglePlayer();
        this.previewPlayer.addCallback(this);
        this.previewPlayer.prepareAsync(audio);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before releasing so the player no longer calls back into views that are
        // being destroyed.
        this.previewPlayer.callbacks.remove(this);
        this.previewPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.previewPlayer.onReset();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user changes seek; the setProgress calls made in onProgress report fromUser
            // false, so they never feed back into the player.
            this.previewPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isSeeking = false;
    }

    @Override
    public void onClick(View view) {
        this.previewPlayer.tick();
    }

    @Override
    public void onProgress(int max, int progress) {
        currentTimeView.setText(TimeUtils.formatDuration(progress));
        if (!isSeeking) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onRepeat(int error) {
        // One specific error code is reported as an invalid file; every other code gets the
        // generic unknown-error toast.
        if (error == 1879048193) {
            ToastUtils.showToastRes(this.activity, R.string.invalid_file);
        } else {
            ToastUtils.showToastRes(this.activity, R.string.unknown_error);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        this.playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onTrackPrepared(Audio audio) {
        progressBar.setMax(audio.duration);
        totalTimeView.setText(TimeUtils.formatDuration(audio.duration));
        // Pulls state from the player right away so the button and bar are correct before the next
        // progress callback arrives.
        onPlayingChanged(previewPlayer.isPlaying());
        int duration = previewPlayer.getDuration();
        onProgress(duration, previewPlayer.getCurrentPosition());
    }
}
