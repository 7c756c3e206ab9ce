/*
 * Runnable that passes an int fixed at construction to onValueChanged of each callback in the
 * owner's callbacks list, in list order.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyIntRunnable implements Runnable
{

    public final CallbackHolder owner;
    public final int value;

    public NotifyIntRunnable(CallbackHolder owner, int value)
    {
        this.owner = owner;
        this.value = value;
    }

    public final void run()
    {
        for (CallbackHolder.Callback callback : (ArrayList<CallbackHolder.Callback>) owner.callbacks)
        {

            callback.onValueChanged(value);
        }
    }
}
