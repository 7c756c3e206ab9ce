/*
 * Holds the sampler categories in memory and returns them annotated with the user's favorite
 * groups. Favorites are read from SamplerListDao records of type 2, whose sampler ids form a set;
 * each group copy is flagged by membership in that set, and the groups in each category copy are
 * sorted by their sort value. One shared instance comes from getInstance.
 */
package app.library.data;

import app.database2.SamplerListDao;
import app.prefs.PreferenceStore;
import app.sampler3.SamplerPreference;
import app.util3.FileUtils;

import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public final class SamplerManager {
    /**
     * Source list read by getCategoriesWithFavorites, which sets favorite flags only on what
     * copy() returns.
     */
    public final ArrayList categories = new ArrayList();
    public final PreferenceStore cache = new PreferenceStore(new SamplerPreference(0));
    public static volatile SamplerManager instance;
    public SamplerManager() {
        new HashSet();
    }

    /**
     * Preset groups are never deleted. User groups are removed recursively from
     * cynelix/group_<id>, for example cynelix/group_7 for id 7.
     */
    public static void deleteGroupFiles(SamplerGroup samplerGroup) {
        if (samplerGroup.isPreset()) {
            return;
        }
        FileUtils.deleteRecursively(new File(FileUtils.getExternalFilesDirPath() + "cynelix" + "/" + "group_" + samplerGroup.getId()));
    }

    public static SamplerManager getInstance() {
        // The volatile field lets this unlocked check see a fully built instance, and the locked
        // re-check stops two threads each creating one.
        if (instance == null) {
            synchronized (SamplerManager.class) {
                if (instance == null) {
                    instance = new SamplerManager();
                }
            }
        }
        return instance;
    }
    public static HashSet getFavoriteIds() {
        ArrayList queryByType = SamplerListDao.getInstance().queryByType(2);
        HashSet hashSet = new HashSet();
        // No type 2 records gives an empty set.
        if (!queryByType.isEmpty()) {
            Iterator it = queryByType.iterator();
            while (it.hasNext()) {
                hashSet.add(((SamplerList) it.next()).getSamplerId());
            }
        }
        return hashSet;
    }

    public final ArrayList<SamplerCategory> getCategoriesWithFavorites() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = this.categories;
        // With no categories the DAO is not queried and an empty list is returned.
        if (!arrayList2.isEmpty()) {
            HashSet favoriteIds = getFavoriteIds();
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                SamplerCategory samplerCategory = (SamplerCategory) it.next();
                SamplerCategory copy = samplerCategory.copy();
                Iterator it2 = samplerCategory.getGroups().iterator();
                while (it2.hasNext()) {
                    SamplerGroup copy2 = ((SamplerGroup) it2.next()).copy();
                    // Example: favorites {3, 9} mark group 9 true and group 4 false.
                    copy2.setFavorite(favoriteIds.contains(copy2.getId()));
                    copy.add(copy2);
                }
                Collections.sort(copy.getGroups(), new SamplerGroupComparator(0));
                arrayList.add(copy);
            }
        }
        return arrayList;
    }
}
