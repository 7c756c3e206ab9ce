package app.cynelix.sampler;

import java.util.ArrayList;

import app.audio.BassAudioPlayer;

/**
 * One sampler channel of the beat maker: the sound file of its track (name), the track's steps and
 * the player that sounds the file.
 */
public final class SamplerChannel {
    public final int channelId;
    public final ArrayList items = new ArrayList(8);
    public final BassAudioPlayer player;
    public String name;

    public SamplerChannel(int channelId) {
        this.channelId = channelId;
        this.player = new BassAudioPlayer(channelId, true);
    }

    public final void setItems(ArrayList list) {
        items.clear();
        items.addAll(list);
    }
}
