/*
 * Requests focus through an AudioFocusRequest on API 26 and up. The request describes media music
 * playback on the music stream, asks for permanent gain and sends changes to AudioFocusManager.
 */
package app.audiofocus;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Modern Audio Focus implementation for Android Oreo (API 26) and up.
 */
public final class OreoAudioFocus extends AudioFocusBase {
    public AudioFocusRequest focusRequest;

    public OreoAudioFocus(Application application, AudioFocusManager listener) {
        super(application, listener);
    }

    @Override
    public final int requestFocus() {
        // The request is built on the first call and kept, so every later call passes the same
        // AudioFocusRequest object to the platform.
        if (focusRequest == null) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            // Because delayed gain is not accepted, the platform answers at once with granted (1)
            // or failed (0) and never returns a delayed result.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attrs).setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(listener)
                    .build();
        }
        return audioManager.requestAudioFocus(focusRequest);
    }
}
