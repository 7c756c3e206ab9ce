package app.model;

import com.prisario.mix.data.AudioItem;

/**
 * Sent to the clipboard listeners when an audio file was renamed: the item and its new path.
 */
public final class AudioChangeEvent {
    public AudioItem audio;
    public String path;
}
