/*
 * Mutable event payload pairing a display name with an audio item set.
 */
package app.events;

import com.prisario.mix.data.AudioItemSet;

public final class AudioItemSetEntry {
    public String name;
    public AudioItemSet itemSet;
}
