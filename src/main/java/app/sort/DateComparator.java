/*
 * Orders by date with the newest first in raw order, and reverse title order breaks ties.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public final class DateComparator extends NameComparator {
    public DateComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int compareItems(AudioItem a, AudioItem b) {
        // E.g. a.date 100 and b.date 200 give diff 100 and return 1, so a sorts after b.
        long diff = b.date - a.date;
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return b.title.compareTo(a.title);
    }

    @Override
    public final int getType() {
        return 2;
    }
}
