/*
 * Orders SamplerCategory objects by ascending getSort value; arguments of any other type throw
 * ClassCastException on the casts.
 */
package app.library.data;

import com.prisario.cynelix.entity.SamplerCategory;

import java.util.Comparator;

public final class SamplerCategoryComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        SamplerCategory samplerCategory = (SamplerCategory) obj;
        SamplerCategory samplerCategory2 = (SamplerCategory) obj2;
        return Integer.compare(samplerCategory.getSort(), samplerCategory2.getSort());
    }
}
