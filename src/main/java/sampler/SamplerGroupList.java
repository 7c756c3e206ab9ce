package sampler;

import com.prisario.zenmevia.entity.SamplerGroup;

import java.util.ArrayList;

/**
 * The sampler groups that SamplerDataSource reads from the sampler list file.
 */
public final class SamplerGroupList {
    public final ArrayList<SamplerGroup> groups = new ArrayList<>();
}
