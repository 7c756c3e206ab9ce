package event;

import java.util.ArrayList;

/**
 * Hands the merge screen a new list of audios to merge, with the list's type.
 */
public final class PlaylistChangedEvent {
    public int type;
    public ArrayList data;
}
