/*
 * Base of the folder filters: holds the item set a filter was built for and declares filter, which
 * maps a raw item list to the items to show.
 */
package app.audio.filter;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.List;

public abstract class FolderFilter {

    public final AudioItemSet set;

    public FolderFilter(AudioItemSet set) {
        this.set = set;
    }

    public abstract List filter(ArrayList items);
}
