package data.sampler;

import com.prisario.cynelix.entity.SamplerCategory;

import java.util.ArrayList;

/**
 * The sampler catalogue that SamplerDataParser reads: its categories in server order.
 */
public final class SamplerData {
    public final ArrayList<SamplerCategory> categories = new ArrayList<>();
}
