package app.beat.event;

/**
 * Posted after the beat library list has been reloaded and sorted.
 */
public final class AudioLibraryListFragment {
}
