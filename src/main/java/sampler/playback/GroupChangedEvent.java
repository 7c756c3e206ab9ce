/*
 * Immutable event carrying the sampler group just placed in a slot and the slot value that
 * SamplerManager.updateGroup was given.
 */
package sampler.playback;

import com.prisario.mix.samples.SamplerGroup;

public final class GroupChangedEvent {
    public final SamplerGroup group;
    public final int index;

    public GroupChangedEvent(int index, SamplerGroup samplerGroup) {
        this.index = index;
        this.group = samplerGroup;
    }
}
