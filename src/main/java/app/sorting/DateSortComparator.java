package app.sorting;

import com.prisario.mix.data.AudioItem;

public final class DateSortComparator extends NameSortComparator {

    public DateSortComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem audioItem, AudioItem audioItem2) {
        // Larger f sorts first; the long difference is reduced to a sign, so it never overflows
        // int.
        long j = audioItem2.f - audioItem.f;
        if (j > 0) {
            return 1;
        }
        if (j < 0) {
            return -1;
        }
        // Ties on f fall back to the same reversed comparison of b used by NameSortComparator.
        return audioItem2.b.compareTo(audioItem.b);
    }
}
