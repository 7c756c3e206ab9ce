/*
 * Runnable whose action depends on the type given at construction. 0 shows target as a Toast. Any
 * other value casts target to AudioPlayer and calls setHandle(0) on every Effect in its effect
 * manager's SparseArray. The target must match the type, or run throws ClassCastException.
 */
package app.util3;

import android.util.SparseArray;
import android.widget.Toast;

import app.audio.effects.Effect;
import app.effect.AudioPlayer;
import app.effect.EffectManager;

public final class TaskRunnable implements Runnable
{
    public final int type;
    public final Object target;

    public TaskRunnable(Object target, int i)
    {
        type = i;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (type)
        {
            case 0:
                ((Toast) target).show();
                return;
            default:
                EffectManager effectManager = ((AudioPlayer) target).effectManager;
                SparseArray<Effect> effects = effectManager.effects;
                for (int i = 0; i < effects.size(); i++)
                {
                    effects.valueAt(i).setHandle(0);
                }
        }
    }

}
