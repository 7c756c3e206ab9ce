/*
 * Event type whose constructor accepts an untyped list of audio items.
 */
package app.events;

import java.util.ArrayList;

public final class AudioItemList {
    public AudioItemList(ArrayList items) {
    }
}
