/*
 * Keeps only the items whose folder equals the set's description, or the folder that description
 * maps to in the compat map, in input order.
 */
package app.audio.filter;

import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IncludeFolderFilter extends FolderFilter {

    public IncludeFolderFilter(AudioItemSet set) {
        super(set);
    }

    @Override
    public List filter(ArrayList items) {
        String compatOld = null;
        Map<String, String> compatMap = AppConfig.COMPAT_OLD_FOLDER_MAP;
        if (!compatMap.isEmpty()) {
            // Looked up once before the loop, so each item costs at most two string comparisons.
            compatOld = compatMap.get(set.description);
        }
        ArrayList filtered = new ArrayList();
        for (AudioItem item : (ArrayList<AudioItem>) items) {
            // Comparing from the description means an item with a null folder simply fails the
            // test instead of throwing.
            if (set.description.equals(item.folder)) {
                filtered.add(item);
                continue;
            }
            if (compatOld != null && compatOld.equals(item.folder)) {
                filtered.add(item);
            }
        }
        return filtered;
    }
}
