/*
 * Requests focus through the stream-based AudioManager call used before API 26. It asks for full,
 * permanent gain on the music stream, and focus changes go to AudioFocusManager.
 */
package app.audiofocus;

import android.app.Application;
import android.media.AudioManager;

/**
 * Audio Focus implementation for Android versions below Oreo (API 26).
 */
public final class LegacyAudioFocus extends AudioFocusBase {
    public LegacyAudioFocus(Application application, AudioFocusManager listener) {
        super(application, listener);
    }

    @Override
    public final int requestFocus() {
        // Returns the platform's request result, which AudioFocusManager compares with 1
        // (granted).
        return audioManager.requestAudioFocus(
                listener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
    }
}
