package event;

import com.prisario.ringtone.entity.Audio;

/**
 * Posted after the trim screen saved an audio: the saved audio and the list index it was opened
 * from.
 */
public final class SavedAudioEvent {
    public Audio audio;
    public int index;
}
