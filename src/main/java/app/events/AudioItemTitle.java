/*
 * Mutable event payload pairing an audio item with a title string.
 */
package app.events;

import com.prisario.mix.data.AudioItem;

public final class AudioItemTitle {
    public AudioItem item;
    public String title;
}
