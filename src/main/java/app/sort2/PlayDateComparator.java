/*
 * Orders projects by last play date, with reversed name order breaking ties; the direction flag is
 * applied by NameComparator.compare.
 */
package app.sort2;

import com.prisario.zenmevia.entity.Project;

public final class PlayDateComparator extends NameComparator {
    public PlayDateComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareByName(Project item1, Project item2) {
        // A later play date on item2 gives 1 and an earlier one gives -1. Equal dates fall through
        // to comparing names.
        long diff = item2.getPlayDate() - item1.getPlayDate();
        if (diff > 0) {
            return 1;
        } else if (diff >= 0) {
            return item2.getName().compareTo(item1.getName());
        }
        return -1;
    }
}
