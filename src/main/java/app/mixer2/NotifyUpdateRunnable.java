/*
 * Runnable that calls onUpdate on each callback in the owning CallbackHolder's callbacks list, in
 * list order.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyUpdateRunnable implements Runnable
{

    public final CallbackHolder owner;

    public NotifyUpdateRunnable(CallbackHolder callbackHolder)
    {
        this.owner = callbackHolder;
    }

    public final void run()
    {
        for (CallbackHolder.Callback callback : (ArrayList<CallbackHolder.Callback>) this.owner.callbacks)
        {
            callback.onUpdate();
        }
    }
}
