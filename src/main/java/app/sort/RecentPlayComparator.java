/*
 * Orders items by playCount with the higher first in raw order, under type code 10, which create
 * maps to this class.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public final class RecentPlayComparator extends AudioComparator {
    public RecentPlayComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        return b.playCount - a.playCount;
    }

    @Override
    public final int getType() {
        return 10;
    }
}
