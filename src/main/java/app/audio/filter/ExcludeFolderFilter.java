/*
 * Drops audio items whose folder is in an exclusion set that the constructor fills from the set's
 * position, keeping every other item in input order. Each excluded folder is stored as the key
 * from b_2.w, plus its compat mapping when one exists.
 */
package app.audio.filter;

import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ExcludeFolderFilter extends FolderFilter {

    /**
     * Holds the keys from addExcluded; filter compares each item's folder against them by exact
     * string equality.
     */
    public final HashSet<String> excludedFolders = new HashSet<>();

    public ExcludeFolderFilter(AudioItemSet set) {
        super(set);
        // Position -1 excludes every configured recording output folder, 123 excludes only "Beat",
        // and any other position excludes only "Output".
        switch (set.position) {
            case -1:
                for (String str : AppConfig.RECORDING_OUTPUT_FOLDERS) {
                    addExcluded(str);
                }
                break;
            case 123:
                addExcluded("Beat");
                break;
            default:
                addExcluded("Output");
                break;
        }
    }

    @Override
    public List filter(ArrayList items) {
        ArrayList filtered = new ArrayList();
        for (AudioItem item : (ArrayList<AudioItem>) items) {
            if (!excludedFolders.contains(item.folder)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public void addExcluded(String folder) {
        // The stored key is whatever b_2.w returns for the name, so items match only if their
        // folder equals that form.
        String key = com.bumptech.glide.manager.b_2.w(folder);
        excludedFolders.add(key);
        Map<String, String> map = AppConfig.COMPAT_OLD_FOLDER_MAP;
        // An empty compat map skips the lookup; a hit adds the mapped name as a second excluded
        // key.
        if (!map.isEmpty()) {
            String alt = map.get(key);
            if (alt != null) {
                excludedFolders.add(alt);
            }
        }
    }
}
