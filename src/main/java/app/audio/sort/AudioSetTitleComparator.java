/*
 * Orders sets by description first and falls back to title only when descriptions are equal,
 * keeping the base class's ascending handling.
 */
package app.audio.sort;

import com.prisario.mix.data.AudioItemSet;

public final class AudioSetTitleComparator extends DefaultAudioSetComparator {
    public AudioSetTitleComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public final int getSortType() {
        return 6;
    }

    @Override
    public final int compareItems(AudioItemSet audioItemSet1, AudioItemSet audioItemSet2) {
        // The arguments are swapped, so set1 "a" against set2 "b" gives a positive compareTo and a
        // result of 1, placing set1 after set2.
        int compareTo = audioItemSet2.description.compareTo(audioItemSet1.description);
        if (compareTo > 0) {
            return 1;
        }
        if (compareTo < 0) {
            return -1;
        }
        return audioItemSet2.title.compareTo(audioItemSet1.title);
    }
}
