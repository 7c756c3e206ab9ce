/*
 * Carries one progress notification to each item a ListenerList passes to accept, and the
 * constructor used fixes how each item is cast. Type 0 calls PlaybackListener.onProgressChanged
 * with the app.effect player, its getPosition2 value and the stored value. Type 1 calls
 * MixerListener.onProgressChanged with the sessionId of the player.AudioPlayer and the stored
 * value.
 */
package app.effect;

import app.mixer.MixerListener;
import player.AudioPlayer;
import audio.player.ListenerList;
import audio.player.PlaybackListener;

public final class CallbackDispatcher implements ListenerList.ItemAction {
    public final int type;
    public final Object target;
    public final int value;

    public CallbackDispatcher(app.effect.AudioPlayer player, int second) {
        type = 0;
        this.target = player;
        this.value = (second);
    }

    /**
     * The third argument only selects this constructor and is not stored.
     */
    public CallbackDispatcher(AudioPlayer task, int progress, int ignored) {
        type = 1;
        this.target = task;
        this.value = progress;
    }

    @Override
    public final void accept(Object item) {
        switch (type) {
            case 0:
                ((PlaybackListener) item).onProgressChanged((app.effect.AudioPlayer) target, ((app.effect.AudioPlayer) target).getPosition2(), value);
                break;
            default:
                ((MixerListener) item).onProgressChanged(((AudioPlayer) target).sessionId, value);
                break;
        }
    }
}
