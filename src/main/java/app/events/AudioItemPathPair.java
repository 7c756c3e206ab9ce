/*
 * Immutable event payload pairing one audio item with a path string.
 */
package app.events;

import com.prisario.mix.data.AudioItem;

public final class AudioItemPathPair {
     public final AudioItem item;
     public final String path;

    public AudioItemPathPair(AudioItem item, String path) {
        this.item = item;
        this.path = path;
    }
}
