package app.sorting;

import com.prisario.mix.data.AudioItem;

public class NameSortComparator extends SortComparator {

    public NameSortComparator(boolean ascending) {
        super(ascending);
    }

    @Override public int compareItems(AudioItem audioItem, AudioItem audioItem2) {
        // Operands are swapped, so with ascending true, title sorts in reverse natural order.
        return audioItem2.title.compareTo(audioItem.title);
    }
}
