/*
 * Holds one channel's playback state (items, position, last index, play state, finished flag, file
 * path) beside its own BassAudioPlayer. Resetting and changing the play state queue StopTask or
 * VolumeTask on that player's task queue rather than touching audio directly.
 */
package app.audio;

import android.os.Handler;

import java.util.ArrayList;

public final class AudioChannel {

    public final Handler handler;

    public final ZenmeViaEngine listener;

    public final int channelId;

    public final ArrayList items;

    public int position;

    public int lastIndex = -1;

    public final BassAudioPlayer player;

    public int playState = 1;

    public boolean finished;

    public String filePath;

    public AudioChannel(ZenmeViaEngine playbackListener, Handler handler, int channelId) {
        this.listener = playbackListener;
        this.handler = handler;
        this.channelId = channelId;
        items = new ArrayList(8);
        player = new BassAudioPlayer(channelId, false);
        // Only channel 4 links back: the player reports to this channel, so PlaybackEndTask can
        // post to its handler.
        if (channelId == 4) {
            BassAudioPlayer audioPlayer = player;
            audioPlayer.listener = this;
            audioPlayer.bassPlayer.player = audioPlayer;
        }
    }

    public final void setItems(ArrayList list) {
        items.clear();
        items.addAll(list);
    }

    public final boolean isPlaying() {
        return playState == 2;
    }

    /**
     * Play state and items survive a reset; with true, a stop is also queued behind earlier player
     * tasks.
     */
    public final void reset(boolean isStopPlayer) {
        position = 0;
        lastIndex = -1;
        finished = false;
        if (isStopPlayer) {
            player.taskQueue.execute(new StopTask(player));
        }
    }

    public final void setPlayState(int playState) {
        this.playState = playState;

        boolean muted = playState == 2;

        this.player.muted = muted;
        float volume = (muted) ? 0 : this.player.volume;
        this.player.taskQueue.execute(new VolumeTask(this.player, volume));
    }
}
