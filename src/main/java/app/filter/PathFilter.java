/*
 * Checks a path against excluded folders, by exact match or folder prefix.
 */
package app.filter;

import java.util.ArrayList;

/**
 * Tells whether a path lies outside every excluded folder.
 */
public final class PathFilter {
    private PathFilter() {
    }

    public static boolean isAllowed(String path, ArrayList excludedFolders) {
        if (path == null || excludedFolders == null) {
            // A null path or null list excludes nothing.
            return true;
        }
        for (Object folder : excludedFolders) {
            String excluded = String.valueOf(folder);
            // Adding a slash keeps /music from matching /music2/a.mp3, while /music/a.mp3 still
            // matches.
            if (path.equals(excluded) || path.startsWith(excluded.endsWith("/") ? excluded : excluded + "/")) {
                return false;
            }
        }
        return true;
    }
}
