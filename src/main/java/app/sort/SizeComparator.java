package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Raw order puts the larger size first. Equal sizes compare as equal, with no name tie-break.
 */
public final class SizeComparator extends AudioComparator {
    public SizeComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        return Long.compare(b.size, a.size);
    }

    @Override
    public final int getType() {
        return 1;
    }
}
