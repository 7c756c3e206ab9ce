/*
 * Carries one focus-change code for ListenerList.dispatch: accept casts each item it receives to
 * OnAudioFocusChangeListener and forwards the stored code.
 */
package app.audiofocus;

import android.media.AudioManager;

import audio.player.ListenerList;

public final class FocusChangeDispatcher implements ListenerList.ItemAction {
    public final int focusChange;

    public FocusChangeDispatcher(int focusChange) {
        this.focusChange = focusChange;
    }

    @Override
    public final void accept(Object next) {
        ((AudioManager.OnAudioFocusChangeListener) next).onAudioFocusChange(focusChange);
    }
}
