/*
 * Runnable that calls onError with no arguments on each callback in the owning CallbackHolder's
 * callbacks list, in list order.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyErrorRunnable implements Runnable
{

    public final CallbackHolder owner;

    public NotifyErrorRunnable(CallbackHolder callbackHolder)
    {
        this.owner = callbackHolder;
    }

    public final void run()
    {
        for (CallbackHolder.Callback callback : (ArrayList<CallbackHolder.Callback>) owner.callbacks)
        {
            callback.onError();
        }
    }
}
