/*
 * Runnable that calls onFinish on each callback in the owning CallbackHolder's callbacks list, in
 * list order.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyFinishRunnable implements Runnable
{

    public final CallbackHolder owner;

    public NotifyFinishRunnable(CallbackHolder callbackHolder)
    {
        this.owner = callbackHolder;
    }

    public final void run()
    {
        for (CallbackHolder.Callback callback : (ArrayList<CallbackHolder.Callback>) this.owner.callbacks)
        {
            callback.onFinish();
        }
    }
}
