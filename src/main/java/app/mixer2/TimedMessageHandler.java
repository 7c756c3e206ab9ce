/*
 * Bridges main-looper messages to a list of listeners for a playback source that subclasses
 * describe through isPlaying, getDuration and getCurrentPosition. Message 1 carries a Boolean
 * playing state, 2 is a progress tick carrying duration and position, 3 is completion and 4 is a
 * repeat with its value in arg1. While enabled and playing, each tick schedules the next, forming
 * a polling loop that stops on its own once playback ends.
 */
package app.mixer2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class TimedMessageHandler<Callback extends TimedMessageHandler.Listener> implements Handler.Callback
{
    // The message handler
    public final Handler handler;

    // Flag indicating whether progress updates are delivered
    public boolean enabled;

    // When set, completion does not report a playing-state change
    public boolean stopped;

    /**
     * Milliseconds passed to sendMessageDelayed between ticks.
     */
    public int delay;


    public final LinkedList callbacks;


    public TimedMessageHandler()
    {
        this.delay = 1000;
        this.enabled = true;
        this.stopped = false;
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.callbacks = new LinkedList();

    }

    /**
     * Duplicates by equals are ignored, so a listener is notified once per message.
     */
    public final void addCallback(Callback callback)
    {

        LinkedList b = this.callbacks;
        if (!b.contains(callback))
        {
            b.add(callback);
        }
    }

    public void tick()
    {

        if (isPlaying())
        {
            onReset();
        }
        else
        {
            onPause();
        }
    }

    public abstract void onReset();

    public abstract void onPause();

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    /**
     * Delays under 100 ms fall back to 1000, so 50 becomes 1000. Duration and position are sampled
     * now and sent as arg1 and arg2.
     */
    public final void scheduleNext()
    {
        if (this.enabled && isPlaying())
        {
            int c = this.delay;
            if (c < 100)
            {
                c = 1000;
            }
            Handler a1 = this.handler;
            // Values are read when scheduling, so listeners get a position up to delay
            // milliseconds old.
            a1.sendMessageDelayed(a1.obtainMessage(2, this.getDuration(), this.getCurrentPosition()), c);
        }
    }

    public final boolean handleMessage(Message message)
    {
        int what = message.what;
        List b = this.callbacks;
        // Returning false for an unknown what lets the Handler fall back to its own handleMessage.
        if (what != 1)
        {
            if (what == 2)
            {
                // When disabled, listeners get nothing and scheduleNext sends nothing either, so
                // the loop ends here.
                if (this.enabled)
                {
                    Iterator iterator = b.iterator();
                    while (iterator.hasNext())
                    {
                        Listener callback =
                          (Listener) iterator.next();
                        callback.onProgress(message.arg1, message.arg2);
                    }
                }
                // Rescheduling from each tick keeps the loop running until playback stops or
                // enabled turns false.
                scheduleNext();
                return true;
            }
            if (what != 3)
            {
                if (what != 4)
                {
                    return false;
                }
                Iterator iterator = b.iterator();
                while (iterator.hasNext())
                {
                    Listener callback =
                      (Listener) iterator.next();
                    // Each listener gets a not-playing change followed by onRepeat, one listener
                    // at a time.
                    callback.onPlayingChanged(false);
                    callback.onRepeat(message.arg1);
                }
            }
            else
            {

                // On completion the duration is passed as both values.
                int duration = this.getDuration();
                Iterator iterator = b.iterator();
                while (iterator.hasNext())
                {
                    Listener callback =
                      (Listener) iterator.next();
                    callback.onProgress(duration, duration);
                    if (!this.stopped)
                    {
                        callback.onPlayingChanged(false);
                    }
                    callback.onComplete();
                }
            }

        }
        else
        {
            // obj must be a Boolean; unboxing a null throws NullPointerException.
            boolean booleanValue = (Boolean) message.obj;
            Iterator iterator = b.iterator();
            while (iterator.hasNext())
            {
                Listener callback = (Listener) iterator.next();
                callback.onPlayingChanged(booleanValue);
            }
            // Only a change to playing starts the tick loop. After false, an already pending tick
            // still delivers one progress update and then stops because isPlaying is false.
            if (booleanValue)
            {
                scheduleNext();
            }
        }
        return true;
    }

    public interface Listener
    {
        void onProgress(int max, int progress);

        void onPlayingChanged(boolean z);

        void onComplete();

        void onRepeat(int i);
    }
}
