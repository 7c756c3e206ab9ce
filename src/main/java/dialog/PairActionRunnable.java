package dialog;

import com.prisario.mix.data.AudioItem;

import java.util.List;

import app.playqueue.MusicQueueController;

/**
 * Task built as new PairActionRunnable(target, argument, kind). Kind 4 (on the main thread) puts
 * the freshly sorted items (argument) into the play queue controller (target), whose queue is then
 * loaded and takes edits.
 */
public final class PairActionRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public PairActionRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((MusicQueueController) target).enabled = true;
            ((MusicQueueController) target).replaceItems(0, (List<AudioItem>) argument);
        }
    }
}
