/*
 * Checks files against a list of folder paths.
 */
package app.ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class RingtoneFileFilter {
    public static final int DEFAULT_VALUE;

    /**
     * A path matches an entry exactly, or a file that is not a directory matches when its parent
     * path equals an entry; with "/music" listed, /music/a.mp3 matches but the folder /music/sub
     * does not.
     */
    public static boolean isInFolderList(ArrayList<String> arrayList, File file) {
        for (String next : arrayList) {
            if (next.equals(file.getPath()) || (!file.isDirectory() && file.getParent().equals(next))) {
                return true;
            }
        }
        return false;
    }

    static {
        DEFAULT_VALUE = 0;
        String[] strArr = {"", "", "", ""};
        new HashSet<>(Arrays.asList(strArr));
    }
}
