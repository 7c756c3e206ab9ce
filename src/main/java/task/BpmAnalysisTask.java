package task;

import android.os.Handler;
import android.os.Looper;

import com.prisario.mix.data.AudioItem;

import java.util.List;

import app.effect.PlaybackController;
import app.util3.MainThreadHandler;
import app.waveform.WaveformAnalyzer;

/**
 * Finds the BPM of each listed audio in turn, through the waveform analyzer, which stores it.
 * Without force only audios with no BPM yet are analysed. The analysis dialog hears the progress
 * (total, done, current audio); a cancel stops the run before the next audio.
 */
public final class BpmAnalysisTask implements Runnable {
    public final PlaybackController controller;
    public final List items;
    public final boolean force;

    public BpmAnalysisTask(PlaybackController controller, List items, boolean force) {
        this.controller = controller;
        this.items = items;
        this.force = force;
    }

    @Override
    public void run() {
        PlaybackController controller = this.controller;
        // The analyzer reports to a handler; the progress here is counted per audio instead.
        Handler quiet = new Handler(Looper.getMainLooper());
        int total = items.size();
        int done = 0;
        for (Object object : items) {
            if (controller.events.isDone()) {
                break;
            }
            AudioItem item = (AudioItem) object;
            showProgress(total, done, item);
            if (force) {
                item.bpm = 0f;
                item.initialBpm = 0f;
            }
            if (item.bpm <= 0f && item.initialBpm <= 0f) {
                new WaveformAnalyzer(item, 0.05f, 100, quiet).run();
            }
            done++;
        }
        showProgress(total, done, null);
        controller.pending.set(false);
        MainThreadHandler.getInstance().post(() -> {
            if (controller.ui != null) {
                controller.ui.dismissAllowingStateLoss();
            }
        });
    }

    public void showProgress(int total, int done, AudioItem item) {
        MainThreadHandler.getInstance().post(() -> {
            controller.widthFlag = total;
            controller.heightFlag = done;
            if (item != null) {
                controller.currentItem = item;
            }
            if (controller.ui != null && controller.currentItem != null) {
                controller.ui.updateProgress(total, done, controller.currentItem);
            }
        });
    }
}
