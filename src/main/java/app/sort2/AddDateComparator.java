/*
 * Orders projects by add date, with reversed name order breaking ties; the direction flag is
 * applied by NameComparator.compare.
 */
package app.sort2;

import com.prisario.zenmevia.entity.Project;

public final class AddDateComparator extends NameComparator {
    public AddDateComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareByName(Project item1, Project item2) {
        // The difference is compared rather than cast to int, so large long gaps keep their sign.
        // For example, dates 100 and 200 give diff 100, which returns 1.
        long diff = item2.getAddDate() - item1.getAddDate();
        if (diff > 0) {
            return 1;
        } else if (diff >= 0) {
            return item2.getName().compareTo(item1.getName());
        }
        return -1;
    }
}
