/*
 * Compares SamplerGroup objects by ascending sort value when mode is 0, or FileItem objects by
 * file name ignoring case for any other mode.
 */
package app.library.data;

import app.model2.FileItem;

import com.prisario.cynelix.entity.SamplerGroup;

import java.util.Comparator;

public final class SamplerGroupComparator implements Comparator {
    public final int mode;

    public SamplerGroupComparator(int mode) {
        this.mode = mode;
    }

	@Override
	public final int compare(Object obj, Object obj2) {
		switch (mode) {
			case 0: {
				return Integer.compare(((SamplerGroup) obj).getSort(), ((SamplerGroup) obj2).getSort());
			}
			default:
				return ((FileItem) obj).file.getName().compareToIgnoreCase(((FileItem) obj2).file.getName());
		}
	}
}
