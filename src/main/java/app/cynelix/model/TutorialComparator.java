/*
 * Orders tutorials by ascending getIndex, as used by SamplerManager.applyGroup to sort a group's
 * tutorials.
 */
package app.cynelix.model;

import com.prisario.cynelix.entity.Tutorial;

import java.util.Comparator;

public final class TutorialComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Tutorial a = (Tutorial) o1;
        Tutorial b = (Tutorial) o2;
        return Integer.compare(a.getIndex(), b.getIndex());
    }
}
