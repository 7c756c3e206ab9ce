/*
 * Holds the single RECORD_AUDIO permission to request, plus one shared static callback.
 */
package app.permission2;

import android.Manifest;

public final class RecordAudioPermission {

    public static final String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
    };
    public static Runnable callback;
}
