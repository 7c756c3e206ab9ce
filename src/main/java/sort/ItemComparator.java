/*
 * Orders sampler groups by ascending sort value for a sort of the group list; every mode value
 * takes that one path.
 */
package sort;

import com.prisario.zenmevia.entity.SamplerGroup;

import java.util.Comparator;

/**
 * Mode 1 orders beat maker sampler groups by their sort value.
 */
public final class ItemComparator implements Comparator {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 1:
            default:
                // Integer.compare returns a negative number, zero or a positive number, so groups
                // with sort values 3 and 7 order as 3 first; an element that is not a SamplerGroup
                // throws ClassCastException.
                return Integer.compare(((SamplerGroup) first).getSort(), ((SamplerGroup) second).getSort());
        }
    }
}
