/*
 * Builds six volume rows, one per channel, each with a seek bar, a percent label and mute and solo
 * buttons, and pushes their changes into the shared ZenmeViaEngine. Dragging a bar stores the
 * player's volume and queues a VolumeTask, sending zero while the player is muted. It also saves
 * the value into the project's channel data. Mute and solo change play states on the sequencer's
 * channels and store each mode through its saver. They then refresh the activity's track views,
 * directly on the main thread or through the engine handler otherwise.
 */
package app.zenmevia.ui2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.ActivityRunnable;
import app.audio.AudioChannel;
import app.audio.BassAudioPlayer;
import app.audio.ZenmeViaEngine;
import app.audio.ChannelDataSaver;
import app.audio.MixerBundle;
import app.audio.VibrationHelper;
import app.audio.VolumeTask;
import app.score.MediaUtils;
import app.thread.ThreadPool;
import app.zenmevia.ui.BeatViewHolder;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.ChannelData;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

public final class VolumePanel extends BeatViewHolder<ZenmeViaActivity> {
    /**
     * Slot i is bound to view ch_item_i and channel index i, which indexes tracks and channels in
     * the engine.
     */
    public final ChannelVolumeItem[] channelItems = new ChannelVolumeItem[6];

    public VolumePanel(ZenmeViaActivity activity, ViewGroup parent) {
        super(activity, parent, R.layout.activity_beat_maker_volume_layout);
        channelItems[0] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_0), 0);
        channelItems[1] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_1), 1);
        channelItems[2] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_2), 2);
        channelItems[3] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_3), 3);
        channelItems[4] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_4), 4);
        channelItems[5] = new ChannelVolumeItem(contentView.findViewById(R.id.ch_item_5), 5);
    }

    public final class ChannelVolumeItem implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        public final Drawable[] progressDrawables;
        public final SeekBar volumeSeekBar;
        public final TextView volumeValue;
        public final TextView muteButton;
        public final TextView soloButton;
        public final TextView titleText;
        public final View itemView;
        public final int channelIndex;
        public boolean muted;

        public ChannelVolumeItem(View itemView, int channelIndex) {
            progressDrawables = new Drawable[2];
            this.itemView = itemView;
            this.channelIndex = channelIndex;
            titleText = itemView.findViewById(R.id.title);
            volumeSeekBar = itemView.findViewById(R.id.volume_seekbar);
            volumeValue = itemView.findViewById(R.id.volume_value);
            muteButton = itemView.findViewById(R.id.mode_mute);
            soloButton = itemView.findViewById(R.id.mode_solo);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            muteButton.setOnClickListener(this);
            soloButton.setOnClickListener(this);
        }

        /**
         * Rounds a 0-to-1 volume to a whole percent; for example, 0.456 becomes 46%.
         */
        public final void showVolumeText(float volume) {
            int value = Math.round(volume * 100);
            volumeValue.setText(value + "%");
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act, so progress set from code changes neither the player nor the
            // saved data.
            if (fromUser) {
                // Scales progress to 0..1 by the bar's max, using float math to avoid integer
                // division. For example, progress 30 of max 40 gives 0.75.
                float volume = (progress * 1.0f) / seekBar.getMax();
                ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
                AudioChannel[] tracks = engine.tracks;
                AudioChannel track;
                if (channelIndex >= 0 && channelIndex < tracks.length) {
                    track = tracks[channelIndex];
                } else {
                    track = null;
                }
                if (track != null) {
                    BassAudioPlayer player = track.player;
                    // player.volume keeps the chosen level even while muted; only the value sent
                    // in the VolumeTask is forced to 0.0.
                    player.volume = volume;
                    float playerVolume = player.muted ? 0.0f : volume;
                    player.taskQueue.execute(new VolumeTask(player, playerVolume));
                    ChannelDataSaver saver = engine.projectState;
                    ChannelData channelData = MediaUtils.getChannelAt(saver.project.getChannelData(), channelIndex);
                    // Saves only on a real change, so repeated callbacks at the same level
                    // schedule no save. A missing channel entry skips saving entirely.
                    if (channelData != null && Float.compare(channelData.getVolume(), volume) != 0) {
                        channelData.setVolume(volume);
                        saver.scheduleSave();
                    }
                }
                // The label and vibration update even when the index has no track.
                showVolumeText(volume);
                VibrationHelper.getInstance().vibrate();
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public final void onStopTrackingTouch() {

        }

        @Override
        public final void onClick(View view) {
            AudioChannel track = null;
            // play states: 1 normal, 2 muted, 3 solo
            if (view == muteButton) {
                // Mute reads the sequencer's channels rather than engine.tracks as the seek bar
                // does; an out-of-range index leaves track null and nothing happens.
                MixerBundle mixer = ZenmeViaEngine.getInstance().sequencer;
                AudioChannel[] channels = mixer.channels;
                if (channelIndex >= 0 && channelIndex < channels.length) {
                    track = channels[channelIndex];
                }
                if (track != null) {
                    // A solo channel tapped on mute goes straight to state 2.
                    if (track.playState == 3) {
                        track.setPlayState(2);
                    } else {
                        boolean hasSoloChannel = false;
                        for (AudioChannel channel : channels) {
                            if (channel.playState == 3) {
                                hasSoloChannel = true;
                                break;
                            }
                        }
                        // Otherwise the target depends on isPlaying. While another channel is
                        // solo, a playing channel becomes 3, else 1. A channel that is not playing
                        // becomes 2 in both cases.
                        if (hasSoloChannel) {
                            track.setPlayState(track.isPlaying() ? 3 : 2);
                        } else {
                            track.setPlayState(track.isPlaying() ? 1 : 2);
                        }
                    }
                    int state = track.playState;
                    // The mode is saved under channelIndex before the UI refresh.
                    mixer.saver.setChannelMode(channelIndex, state);
                    ZenmeViaEngine engine = mixer.callback;
                    // Off the main thread, the refresh is posted as an ActivityRunnable on the
                    // engine handler and the method returns. On the main thread, the activity
                    // updates in place when engine.activity is not null.
                    if (!ThreadPool.isMainThread()) {
                        engine.handler.post(new ActivityRunnable(engine, channels, 0));
                        return;
                    }
                    ZenmeViaActivity activity = engine.activity;
                    if (activity != null) {
                        activity.updateTrackStates(channels);
                    }
                }
            } else if (view == soloButton) {
                MixerBundle mixer = ZenmeViaEngine.getInstance().sequencer;
                AudioChannel[] channels = mixer.channels;
                AudioChannel track0;
                if (channelIndex >= 0 && channelIndex < channels.length) {
                    track0 = channels[channelIndex];
                } else {
                    // An index outside channels ends the click with no change.
                    return;
                }

                if (track0 != null) {
                    boolean hasSoloChannel = false;
                    for (AudioChannel channel : channels) {
                        if (channel.playState == 3) {
                            hasSoloChannel = true;
                            break;
                        }
                    }
                    ChannelDataSaver saver = mixer.saver;
                    // With no solo channel yet, the tapped channel becomes 3 and every other
                    // channel 2, each saved under its channelId. For example, solo on index 2 of
                    // six gives states 2, 2, 3, 2, 2, 2.
                    if (!hasSoloChannel) {
                        for (AudioChannel channel : channels) {
                            if (track0 == channel) {
                                channel.setPlayState(3);
                            } else {
                                channel.setPlayState(2);
                            }
                            saver.setChannelMode(channel.channelId, channel.playState);
                        }
                    } else {
                        // Once any channel is solo, this only toggles the tapped channel between 3
                        // and 2 and leaves the others as they are.
                        track0.setPlayState(track0.playState == 3 ? 2 : 3);
                        saver.setChannelMode(channelIndex, track0.playState);
                    }
                    ZenmeViaEngine engine = mixer.callback;
                    // Same main-thread split as mute, with the branches in reverse order.
                    if (ThreadPool.isMainThread()) {
                        ZenmeViaActivity activity = engine.activity;
                        if (activity != null) {
                            activity.updateTrackStates(channels);
                        }
                        return;
                    }
                    engine.handler.post(new ActivityRunnable(engine, channels, 0));
                }
            }
        }
    }
}
