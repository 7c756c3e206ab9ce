/*
 * Passes an index, a duration and an AudioItem captured at construction to the analyser dialog's
 * updateProgress. The ui field is read when run rather than when built, so a dialog that has since
 * gone is skipped.
 */
package app.effect;

import com.prisario.mix.data.AudioItem;

import app.dialog3.BpmAnalyserDialog;

public final class TrackChangeRunnable implements Runnable {

    public final PlaybackController owner;
    public final int index;
    public final int duration;
    public final AudioItem item;

    public TrackChangeRunnable(PlaybackController owner, int index, int duration, AudioItem item) {
        this.owner = owner;
        this.index = index;
        this.duration = duration;
        this.item = item;
    }

    @Override
    public final void run() {
        final BpmAnalyserDialog ui = owner.ui;
        if (null != ui)
            ui.updateProgress(index, duration, item);
    }
}
