/*
 * Orders File objects by last-modified time, oldest first; any other element type throws
 * ClassCastException.
 */
package app.importer;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        File f1 = (File) obj1;
        File f2 = (File) obj2;
        return Long.compare(f1.lastModified(), f2.lastModified());
    }
}
