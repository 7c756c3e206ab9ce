/*
 * Picks a MediaStore external volume name for path. A path starting with the non-empty rootPath
 * gets the last listed name without "primary", and any other path gets the last name containing
 * "primary". Either result is null when no such name is listed.
 */
package app.storage2;

import android.app.Application;
import android.provider.MediaStore;
import android.text.TextUtils;

public final class StorageVolumes {

    public static String getVolumeNameForPath(Application application, String path) {
        String primaryName = null;
        String otherName = null;
        for (String str : MediaStore.getExternalVolumeNames(application)) {
            if (str.contains("primary")) {
                primaryName = str;
                continue;
            }
            otherName = str;
        }
        String rootPath = com.bumptech.glide.manager.b_2.t(application);
        if (!TextUtils.isEmpty(rootPath) ? path.startsWith(rootPath) : false) {
            return otherName;
        }
        return primaryName;
    }
}
