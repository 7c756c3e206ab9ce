package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Raw order is reverse album order; only the sign of compareTo is kept.
 */
public final class TitleComparator extends NameComparator {
    public TitleComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        int result = b.album.compareTo(a.album);
        if (result > 0) {
            return 1;
        }
        if (result < 0) {
            return -1;
        }
        // Equal albums fall back to reverse name order.
        return b.title.compareTo(a.title);
    }

    @Override
    public final int getType() {
        return 5;
    }
}
