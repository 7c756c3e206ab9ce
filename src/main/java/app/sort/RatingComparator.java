package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Raw order puts the higher BPM first.
 */
public final class RatingComparator extends NameComparator {
    public RatingComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        // Equal BPMs, and any NaN BPM, satisfy neither test and fall to the name tie-break.
        float diff = b.bpm - a.bpm;
        if (diff > 0.0f) {
            return 1;
        }
        if (diff < 0.0f) {
            return -1;
        }
        return b.title.compareTo(a.title);
    }

    @Override
    public final int getType() {
        return 3;
    }
}
