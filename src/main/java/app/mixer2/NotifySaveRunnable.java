/*
 * Runnable that hands a finished Audio and an event code to onSaveProgress of each RingtoneSaver
 * listener. RingtoneSaver posts it with 1 for a cut, 2 for a mix, 3 for a recording and 4 for a
 * preview.
 */
package app.mixer2;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public final class NotifySaveRunnable implements Runnable
{

    public final RingtoneSaver owner;

    public final Audio audio;

    public final int event;

    public NotifySaveRunnable(RingtoneSaver ringtoneSaver, Audio audio, int i)
    {
        this.owner = ringtoneSaver;
        this.audio = audio;
        this.event = i;
    }

    public final void run()
    {
        for (RingtoneSaver.SaveListener listener : (ArrayList<RingtoneSaver.SaveListener>) this.owner.listeners)
        {
            listener.onSaveProgress(this.event, audio);
        }
    }
}
