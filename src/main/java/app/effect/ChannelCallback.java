/*
 * Sends one onPlayingChanged call to each PlaybackListener that a ListenerList passes to accept,
 * using the deck and playing state fixed at construction.
 */
package app.effect;

import audio.player.ListenerList;
import audio.player.PlaybackListener;

public final class ChannelCallback implements ListenerList.ItemAction {
    public final AudioPlayer channel;
    public final boolean enabled;

    public ChannelCallback(AudioPlayer player, boolean isPlaying) {
        channel = player;
        enabled = (isPlaying);
    }

    @Override
    public final void accept(Object item) {
        ((PlaybackListener) item).onPlayingChanged(channel, enabled);
    }
}
