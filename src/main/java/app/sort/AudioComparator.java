/*
 * Base for the audio item orderings. create maps an integer type code to a subclass, and each
 * subclass supplies compareItems and reports its code through getType. compare then applies the
 * direction flag to that raw result.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

import java.util.Comparator;

public abstract class AudioComparator implements Comparator {
    public final boolean ascending;

    public AudioComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public abstract int getType();

    /**
     * Unknown codes, including 0, fall back to NameComparator, whose getType returns 0.
     */
    public static AudioComparator create(int type, boolean ascending) {
        if (type == 2) {
            return new DateComparator(ascending);
        } else if (type == 1) {
            return new SizeComparator(ascending);
        } else if (type == 3) {
            return new RatingComparator(ascending);
        } else if (type == 4) {
            return new PlayCountComparator(ascending);
        } else if (type == 5) {
            return new TitleComparator(ascending);
        } else if (type == 10) {
            return new RecentPlayComparator(ascending);
        } else {
            return new NameComparator(ascending);
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result = compareItems((AudioItem) obj, (AudioItem) obj2);
        if (ascending) {
            return result;
        }
        return -result;
    }

    public abstract int compareItems(AudioItem a, AudioItem b);
}
