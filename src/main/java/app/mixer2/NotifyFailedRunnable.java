/*
 * Runnable that RingtoneSaver posts when a save throws; it calls onSaveFinish on each of the
 * saver's listeners, so that callback marks the failure path.
 */
package app.mixer2;

import java.util.ArrayList;

public final class NotifyFailedRunnable implements Runnable
{

    public final RingtoneSaver owner;

    public NotifyFailedRunnable(RingtoneSaver ringtoneSaver)
    {
        this.owner = ringtoneSaver;
    }

    public final void run()
    {
        for (RingtoneSaver.SaveListener listener : (ArrayList<RingtoneSaver.SaveListener>) this.owner.listeners)
        {
            listener.onSaveFinish();
        }
    }
}
