/*
 * Runs 2000 after a playback error, posted by AudioPlayer.onStateChanged. For ERROR_REQUEST_NEXT
 * it tries to advance the queue, giving up when the queue holds at most one item and stopping
 * early when the advance changed the loaded data. In every other case it stops the engine and
 * clears the deck: notification track, loop, pending waveform load and waveform data.
 */
package app.effect;

import app.util3.LogUtils;
import app.util3.TaskRunnable;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.waveform.WaveformData;
import app.waveform.WaveformLoader;
import app.waveform.WaveformTask;
import audio.player.PlayerController;
import audio.player.StopTask;
import cue.LoopController;

public final class RetryPlayTask implements Runnable {
    public final AudioPlayer player;
    public final String reason;

    public RetryPlayTask(AudioPlayer player, String reason) {
        this.player = player;
        this.reason = reason;
    }

    @Override
    public final void run() {
        boolean requestNext = "ERROR_REQUEST_NEXT".equals(this.reason);
        AudioPlayer player = this.player;
        if (requestNext) {
            // With one item or none there is nothing to move to, and the deck is left as it is,
            // not stopped.
            if (player.fxController.getItems(true).size() <= 1) {
                return;
            }
            MusicQueueController musicQueueController = player.fxController;
            boolean debug = LogUtils.DEBUG;
            PlayQueue.QueueResult next = musicQueueController.queue.moveNext(true);
            musicQueueController.notifyQueueChanged(256, next);
            if (next.dataChanged) {
                return;
            }
        }
        // The stop is queued on the engine executor with a TaskRunnable as its second argument.
        TaskRunnable taskRunnable = new TaskRunnable(player, 1);
        PlayerController engine = player.engine;
        StopTask stopTask = new StopTask(engine, taskRunnable);
        engine.executor.execute(stopTask);
        player.outputHost.setTrack(player.sessionId, null);
        LoopController bassEffect = player.bassEffect;
        bassEffect.loopState.loopIndex = 9;
        bassEffect.stopLoop();
        WaveformLoader waveformLoader = player.loopController;
        waveformLoader.busy = false;
        // A pending waveform load is marked done through its cancel token and dropped.
        WaveformTask task = waveformLoader.task;
        if (task != null) {
            task.cancelToken.markDone();
            waveformLoader.task = null;
        }
        WaveformData data = waveformLoader.data;
        // Clearing levels and bpm leaves no waveform for the stopped track.
        data.levels = null;
        data.bpm = 0.0f;
        // Posts the position once more so listeners see the cleared deck.
        player.fadeTimer.postPosition();
    }
}
