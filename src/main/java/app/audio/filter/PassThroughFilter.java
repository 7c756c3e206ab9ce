/*
 * Filter that returns its input list unchanged, so callers get back the very same list object
 * rather than a copy.
 */
package app.audio.filter;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.List;

public final class PassThroughFilter extends FolderFilter {
    /**
     * Shared instance built with a null set; filter never reads the set, so the null is never
     * dereferenced.
     */
    public static final PassThroughFilter INSTANCE = new PassThroughFilter(null);

    public PassThroughFilter(AudioItemSet set) {
        super(set);
    }

    @Override
    public List filter(ArrayList items) {
        return items;
    }
}
