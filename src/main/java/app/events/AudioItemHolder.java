/*
 * Immutable event payload that carries a single audio item.
 */
package app.events;

import com.prisario.mix.data.AudioItem;

public final class AudioItemHolder {
     public final AudioItem item;

    public AudioItemHolder(AudioItem item) {
        this.item = item;
    }
}
