/*
 * Mutable holder whose group list SamplerDataLoader fills with parsed and extra sampler groups.
 */
package app.sampler;

import com.prisario.mix.samples.SamplerGroup;

import java.util.ArrayList;

public final class SamplerList2 {
    public final ArrayList<SamplerGroup> groups = new ArrayList<>();
}
