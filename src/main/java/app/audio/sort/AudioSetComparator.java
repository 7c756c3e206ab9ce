/*
 * Base for comparators of AudioItemSet: subclasses supply compareItems and a sort-type code, and
 * the final compare returns that result unchanged when ascending is true and negated otherwise.
 */
package app.audio.sort;

import com.prisario.mix.data.AudioItemSet;

import java.util.Comparator;

public abstract class AudioSetComparator implements Comparator<AudioItemSet> {
    public boolean ascending;

    public abstract int getSortType();

    public abstract int compareItems(AudioItemSet audioItemSet1, AudioItemSet audioItemSet2);

    @Override
    public final int compare(AudioItemSet audioItemSet1, AudioItemSet audioItemSet2) {
        int compareItems = compareItems(audioItemSet1, audioItemSet2);
        return this.ascending ? compareItems : -compareItems;
    }
}
