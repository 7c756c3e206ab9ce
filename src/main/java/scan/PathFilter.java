package scan;

import java.util.ArrayList;

/**
 * The music scan's folder choice, shared between the settings screen that opens the scanner and
 * the scanner itself: a filter mode with its value, and the folder paths picked for it.
 */
public final class PathFilter {
    private static final PathFilter instance = new PathFilter();

    public int filterMode;
    public Object filterValue;
    public final ArrayList<String> paths = new ArrayList<>();

    public static PathFilter getInstance() {
        return instance;
    }

    /** Back to no filter (mode 0) and no value. */
    public void reset() {
        filterMode = 0;
        filterValue = null;
    }

    public void setFilter(int mode, Object value) {
        filterMode = mode;
        filterValue = value;
    }
}
