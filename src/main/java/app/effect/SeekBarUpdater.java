/*
 * Sets the analyser dialog's current progress bar to a fraction of its max, so 0.4 with a max of
 * 200 gives 80. Does nothing if the controller holds no dialog.
 */
package app.effect;

import android.widget.ProgressBar;

import app.dialog3.BpmAnalyserDialog;

public final class SeekBarUpdater implements Runnable {

    public final PlaybackController controller;
    public final float volume;

    public SeekBarUpdater(PlaybackController controller, float volume) {
        this.controller = controller;
        this.volume = volume;
    }


    @Override
    public final void run() {
        final BpmAnalyserDialog ui = controller.ui;
        if (null == ui) return;
        ProgressBar progressBar = ui.current;
        float max = progressBar.getMax();
        progressBar.setProgress((int) (volume * max));
    }
}
