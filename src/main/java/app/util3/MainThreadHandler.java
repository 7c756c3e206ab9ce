/*
 * Lazily created shared instance around one Handler on the main Looper, letting code on any thread
 * post, delay or cancel Runnables for the UI thread.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler
{

    public final Handler handler;

    public static volatile MainThreadHandler instance;

    public MainThreadHandler()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance()
    {
        // The volatile field with a second null check under the class lock keeps concurrent first
        // calls from creating two instances.
        if (instance == null)
        {
            synchronized (MainThreadHandler.class)
            {
                if (instance == null)
                {
                    instance = new MainThreadHandler();
                }
            }
        }

        return instance;
    }

    public final void post(Runnable r)
    {
        handler.post(r);
    }

    public final void postDelayed(Runnable r, long delay)
    {
        handler.postDelayed(r, delay);
    }

    public final void removeCallbacks(Runnable r)
    {
        handler.removeCallbacks(r);
    }
}
