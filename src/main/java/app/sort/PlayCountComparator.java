/*
 * Orders items by play count with the higher first in raw order; type code 4 matches its case in
 * create.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public final class PlayCountComparator extends AudioComparator {
    public PlayCountComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        return b.playCount - a.playCount;
    }

    @Override
    public final int getType() {
        return 4;
    }
}
