/*
 * Runnable that gives every effect in the player's EffectManager the engine player's current
 * stream handle, in sparse-array index order. It is the counterpart of the reset of handles to 0
 * in AudioPlayer.release.
 */
package player;

import android.util.SparseArray;

import app.audio.effects.Effect;
import app.effect.EffectManager;

public final class SessionUpdater implements Runnable
{
    public final AudioPlayer player;

    public SessionUpdater(AudioPlayer audioPlayer)
    {
        this.player = audioPlayer;
    }

    public final void run()
    {
        AudioPlayer audioPlayer = this.player;
        EffectManager outputEffects = audioPlayer.outputs;
        // Read once, so all effects get the same handle even if the stream changes mid-loop.
        int i = audioPlayer.engine.player.streamHandle;
        int i2 = 0;
        while (true)
        {
            SparseArray<Effect> sparseArray = outputEffects.effects;
            if (i2 >= sparseArray.size())
            {
                return;
            }
            Effect effect = sparseArray.valueAt(i2);
            effect.setHandle(i);
            i2++;
        }
    }
}
