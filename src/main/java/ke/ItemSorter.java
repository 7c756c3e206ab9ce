package ke;

import com.prisario.mix.data.AudioItem;

import java.util.Comparator;

/**
 * Orders tracks by one of their fields; kind 1 puts the most recently pinned first.
 */
public final class ItemSorter implements Comparator<AudioItem> {
    public final int kind;

    public ItemSorter(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(AudioItem a, AudioItem b) {
        if (kind == 1) {
            return Long.compare(b.pinDate, a.pinDate);
        }
        return 0;
    }
}
