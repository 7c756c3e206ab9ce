package app.sorting;

import com.prisario.mix.data.AudioItem;

public final class DateSortComparator extends NameSortComparator {

    public DateSortComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem audioItem, AudioItem audioItem2) {
        // Larger date sorts first; the long difference is reduced to a sign, so it never overflows
        // int.
        long j = audioItem2.date - audioItem.date;
        if (j > 0) {
            return 1;
        }
        if (j < 0) {
            return -1;
        }
        // Ties on date fall back to the same reversed comparison of title used by NameSortComparator.
        return audioItem2.title.compareTo(audioItem.title);
    }
}
