/*
 * Holds one mutable SamplerGroup reference, which is null until assigned.
 */
package app.cynelix.event;

import com.prisario.cynelix.entity.SamplerGroup;

public final class SamplerSelection {
    public SamplerGroup group;
}
