package app.cynelix.sampler;

/**
 * A request to sound one sampler channel.
 */
public final class SamplerRequest {
    public final int channel;

    public SamplerRequest(int channel) {
        this.channel = channel;
    }
}
