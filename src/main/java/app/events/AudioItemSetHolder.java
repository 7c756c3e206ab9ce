/*
 * Immutable event payload that carries a single audio item set.
 */
package app.events;

import com.prisario.mix.data.AudioItemSet;

public final class AudioItemSetHolder {
    public final AudioItemSet itemSet;

    public AudioItemSetHolder(AudioItemSet set) {
        itemSet = set;
    }
}
