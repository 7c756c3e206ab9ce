/*
 * Orders items by title in reverse; the date, BPM and album orderings extend it.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public class NameComparator extends AudioComparator {
    public NameComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public int compareItems(AudioItem a, AudioItem b) {
        return b.title.compareTo(a.title);
    }

    @Override
    public int getType() {
        return 0;
    }
}
