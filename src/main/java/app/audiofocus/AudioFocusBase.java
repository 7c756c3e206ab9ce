/*
 * Holds what both focus strategies share: the system AudioManager, the AudioFocusManager that
 * receives focus changes, and a PhoneStateMonitor that is created only below API 31 and is null
 * otherwise. Subclasses make the actual platform request in requestFocus.
 */
package app.audiofocus;

import android.app.Application;
import android.media.AudioManager;
import android.os.Build;

/**
 * Base class for Audio Focus implementation.
 */
public abstract class AudioFocusBase {
    public final AudioManager audioManager;
    public final AudioFocusManager listener;
    public final PhoneStateMonitor phoneMonitor;
    /**
     * Set to true by AudioFocusManager.requestFocus while it holds this object's lock.
     */
    public boolean active;

    public AudioFocusBase(Application application, AudioFocusManager listener) {
        this.audioManager = ((AudioManager) application.getSystemService("audio"));
        this.listener = listener;
        if (Build.VERSION.SDK_INT < 31) { // monitor calls only before Android S
            this.phoneMonitor = new PhoneStateMonitor(application, listener);
        } else {
            this.phoneMonitor = null;
        }
    }

    public abstract int requestFocus();
}
