/*
 * Base comparator for Project lists. compareByName supplies the key order, and subclasses override
 * it. compare casts both arguments to Project and negates the result when the flag is false.
 */
package app.sort2;

import com.prisario.zenmevia.entity.Project;

import java.util.Comparator;

public class NameComparator implements Comparator {
    public final boolean ascending;

    public NameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compareByName(Project item1, Project item2) {
        // Reversed name order. For example, "a" against "b" gives "b".compareTo("a") = 1.
        return item2.getName().compareTo(item1.getName());
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        int result = compareByName((Project) obj1, (Project) obj2);
        // Negating is safe because String.compareTo returns a character or length difference,
        // never Integer.MIN_VALUE.
        return ascending ? result : -result;
    }
}
