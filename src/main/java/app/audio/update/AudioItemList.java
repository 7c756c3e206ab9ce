/*
 * Raw list that AudioDataLoader.parse fills with one AudioItem per catalogue entry.
 */
package app.audio.update;

import java.util.ArrayList;

public final class AudioItemList {

    public final ArrayList items = new ArrayList<>();
}
