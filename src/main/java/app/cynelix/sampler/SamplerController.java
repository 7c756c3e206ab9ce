package app.cynelix.sampler;

import app.audio.ZenmeViaEngine;

/**
 * The beat maker's six sampler channels, one per engine track; a request sounds the file of the
 * requested channel.
 */
public final class SamplerController {
    public final ZenmeViaEngine engine;
    public final SamplerChannel[] channels;

    public SamplerController(ZenmeViaEngine engine) {
        this.engine = engine;
        this.channels = new SamplerChannel[engine.tracks.length];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SamplerChannel(i);
        }
    }

    public final void handleRequest(SamplerRequest request) {
        SamplerChannel channel = channels[request.channel];
        channel.player.loadAudio(channel.name, false);
    }
}
