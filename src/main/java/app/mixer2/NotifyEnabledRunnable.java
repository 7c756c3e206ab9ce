/*
 * Runnable that delivers one int, fixed at construction, to onEnabledChanged of each callback in
 * the owner's callbacks list, in list order, on whatever thread runs it.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyEnabledRunnable implements Runnable
{

    public final CallbackHolder owner;
    public final int value;

    public NotifyEnabledRunnable(CallbackHolder owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    public final void run()
    {
        for (CallbackHolder.Callback callback : (ArrayList<CallbackHolder.Callback>) owner.callbacks)
        {
            callback.onEnabledChanged(this.value);
        }
    }
}
