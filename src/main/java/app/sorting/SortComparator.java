/*
 * Lets each subclass define one ordering in compareItems. compare casts both objects to AudioItem
 * and negates the result when ascending is false, so one subclass serves both directions.
 */
package app.sorting;

import com.prisario.mix.data.AudioItem;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {

    public final boolean ascending;

    public SortComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object audioItem, Object audioItem2) {
        int i = compareItems((AudioItem) audioItem, (AudioItem) audioItem2);
        return ascending ? i : -i;
    }

    public abstract int compareItems(AudioItem audioItem, AudioItem audioItem2);
}
