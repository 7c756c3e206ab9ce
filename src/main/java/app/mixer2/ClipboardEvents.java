/*
 * Process-wide holder of a listener list (items) and a pending audio list, with a selection index
 * into the latter. Edits to the pending list go through replaceSelected, addOrRemove or setData.
 * The first two report the new size as a ConvertCountEvent through notifyEvent. notifyEvent calls
 * listeners only on the main thread and otherwise reposts itself through MainThreadHandler.
 * setData sends no event.
 */
package app.mixer2;

import event.ConvertCountEvent;
import app.thread.ThreadPool;
import app.util3.MainThreadHandler;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public final class ClipboardEvents
{
    public static ClipboardEvents instance;
    public final ArrayList items = new ArrayList();
    public final ArrayList pendingItems = new ArrayList();
    /**
     * -1 means no selection; replaceSelected acts only when the index lies within pendingItems.
     */
    public int selectedIndex;
    public int type;

    public ClipboardEvents()
    {
        this.selectedIndex = -1;
    }

    public static ClipboardEvents getInstance()
    {
        if (instance == null)
        {
            synchronized (ClipboardEvents.class)
            {
                if (instance == null)
                {
                    instance = new ClipboardEvents();
                }
            }
        }
        return instance;
    }

    public final void notifyChanged()
    {
        if (ThreadPool.isMainThread())
        {
            for (dialog2.DialogCallback listener : (ArrayList<dialog2.DialogCallback>) this.items)
            {
                listener.onRefresh();
            }
            return;
        }
        // The method itself is reposted rather than the loop, so the thread check runs again when
        // the handler executes it.
        MainThreadHandler.getInstance().post(new Runnable()
        {
            public final void run()
            {
                ClipboardEvents.this.notifyChanged();
            }
        });
    }

    public final void notifyEvent(final Object obj)
    {
        if (ThreadPool.isMainThread())
        {
            for (dialog2.DialogCallback listener : (ArrayList<dialog2.DialogCallback>) this.items)
            {
                listener.onDataChanged(obj);
            }
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable()
        {
            public final void run()
            {
                ClipboardEvents.this.notifyEvent(obj);
            }
        });
    }

    public final void replaceSelected(Audio audio)
    {
        int c = this.selectedIndex;
        if (c >= 0)
        {
            ArrayList b = this.pendingItems;
            if (c < b.size())
            {
                // The slot is overwritten, not inserted, so the size in the event is unchanged.
                // Clearing the selection afterwards makes a repeated call a no-op until a new
                // index is set.
                b.set(this.selectedIndex, audio);
                notifyEvent(new ConvertCountEvent(b.size()));
                this.selectedIndex = -1;
            }
        }
    }

    public final void addOrRemove(Audio audio, boolean flag)
    {
        ArrayList b = this.pendingItems;
        if (flag)
        {
            b.add(audio);
        } else
        {
            // remove drops only the first equal entry, and the event is sent even when nothing
            // matched; add accepts duplicates.
            b.remove(audio);
        }
        notifyEvent(new ConvertCountEvent(b.size()));
    }

    /**
     * Replaces the pending list with data, keeping the list object the adapters hold.
     */
    public final void setData(ArrayList data)
    {
        this.pendingItems.clear();
        if (data != null)
        {
            this.pendingItems.addAll(data);
        }
    }
}
