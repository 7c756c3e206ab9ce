/*
 * Step clock over 24 pads with 32 steps each. Each run highlights the current step through the
 * manager and plays every unmuted pad whose flag is set at that step. It then advances step modulo
 * 32 and reposts itself after delayMs while running is true. Starting means setting running and
 * posting this to the PlayerExecutor's handler; stopping clears running and removes pending posts.
 */
package app.cynelix.model;

import com.prisario.cynelix.entity.SamplerItem;

import player2.PlayerExecutor;

public final class SequencerTicker implements Runnable {

    public SamplerManager manager;
    public boolean running;
    public int delayMs;
    public int step = 0;
    public final PlayerExecutor handler = new PlayerExecutor();
    public final DownloadTask[] pads = new DownloadTask[24];

    public SequencerTicker() {
        for (int i = 0; i < pads.length; i++) {
            pads[i] = new DownloadTask(i);
        }
    }
    public final DownloadTask getPad(int index) {
        return (index >= 0 && index < pads.length) ? pads[index] : null;
    }

    public final void setTempo(int bpm, boolean restart) {
        boolean wasPlaying = this.running;
        if (restart && wasPlaying) {
            running = false;
            handler.getHandler().removeCallbacks(this);
        }

        // Four steps per beat, 15000 / bpm ms: 120 bpm gives 125 ms, and a bpm of 0 or less uses
        // 60, giving 250 ms.
        delayMs = 15000 / (bpm > 0 ? bpm : 60);

        // Only a ticker that was running is restarted, from its current step.
        if (restart && wasPlaying && !running) {
            running = true;
            handler.getHandler().post(this);
        }
    }

    @Override
    public final void run() {
        int st = step;
        if (manager != null) {
            manager.highlightStep(pads, st);
            for (DownloadTask pad : pads) {
                boolean[] steps = (boolean[]) pad.targetFile;
                boolean shouldPlay = !pad.interrupted
                        && (st >= 0 && st < steps.length && steps[st]);
                if (shouldPlay && pad.tempFile != null) {
                    SoundPlayer.getInstance().play(((SamplerItem) pad.tempFile).getPath());
                }
            }
        }
        step++;
        if (step >= 32) step = 0;
        if (delayMs > 0 && running) {
            handler.getHandler().postDelayed(this, delayMs);
        }
    }
}
