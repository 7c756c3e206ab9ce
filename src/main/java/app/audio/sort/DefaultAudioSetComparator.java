/*
 * Compares sets by title with the arguments swapped, so ascending true sorts titles in reverse
 * lexical order; getSortType returns 0.
 */
package app.audio.sort;

import com.prisario.mix.data.AudioItemSet;

public class DefaultAudioSetComparator extends AudioSetComparator {
    public DefaultAudioSetComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int getSortType() {
        return 0;
    }

    @Override
    public int compareItems(AudioItemSet audioItemSet1, AudioItemSet audioItemSet2) {
        return audioItemSet2.title.compareTo(audioItemSet1.title);
    }
}
