package app.sorting;

import com.prisario.mix.data.AudioItem;

public final class SizeSortComparator extends SortComparator {

    public SizeSortComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem audioItem, AudioItem audioItem2) {
        // Larger duration sorts first when ascending is true; equal values compare as zero.
        return audioItem2.duration - audioItem.duration;
    }
}
