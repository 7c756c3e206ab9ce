package event;

/**
 * Partial-update payload for a list row: whether the row holds the current audio, whether its
 * playback sits at the start, and whether it is playing.
 */
public final class ItemPayload {
    public final boolean isCurrent;
    public final boolean atStart;
    public final boolean playing;

    public ItemPayload(boolean isCurrent, boolean atStart, boolean playing) {
        this.isCurrent = isCurrent;
        this.atStart = atStart;
        this.playing = playing;
    }
}
