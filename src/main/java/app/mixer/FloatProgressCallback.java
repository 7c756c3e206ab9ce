/*
 * Delivers one crossfade progress value to each MixerListener during a dispatch. MixTimer creates
 * one per tick.
 */
package app.mixer;

import audio.player.ListenerList;
import player.AudioPlayer;

public final class FloatProgressCallback implements ListenerList.ItemAction {
    public final AutoMixer.PlayerPair pair;
    public final float progress;

    public FloatProgressCallback(AutoMixer.PlayerPair pair, float progress) {
        this.pair = pair;
        this.progress = progress;
    }

    @Override
    public final void accept(Object obj) {
        // Every registered observer is cast to MixerListener, and only the progress value is
        // passed on.
        MixerListener listener = (MixerListener) obj;
        AudioPlayer first = this.pair.first;
        listener.onVolumeChanged(this.progress);
    }
}
