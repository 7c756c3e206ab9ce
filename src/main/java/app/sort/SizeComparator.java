package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Raw order puts the longer duration first. Equal durations compare as equal, with no name
 * tie-break.
 */
public final class SizeComparator extends AudioComparator {
    public SizeComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        return Integer.compare(b.duration, a.duration);
    }

    @Override
    public final int getType() {
        return 1;
    }
}
