/*
 * Maps a library screen to a mode: 0 for no screen or an unrecognised player index, 1 for index 0
 * or 1, and 2 for index 123. It also holds a shared per-mode listener registry.
 */
package app.effect.ui;

import android.util.SparseArray;

import com.prisario.mix.activity.ActivityAudioLibrary;

import java.util.List;

public final class LibraryModes {
    public static final SparseArray<List<ReflectiveCall>> modeListeners = new SparseArray<>();

    public static int getModeOf(ActivityAudioLibrary library) {
        if (library == null) {
            return 0;
        } else {
            int mode = library.playerIndex;
            if (mode == 123) {
                return 2;
            } else if (mode != 0 && mode != 1) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
