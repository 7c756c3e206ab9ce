/*
 * Scores one pass through a lesson. start resets the counters, copies the steps, clears every
 * step's pressed keys and shows the first step through the controller. run turns the total key
 * count, the time after the first step, hits, hitCount and offset into a score from 0 to 1. It
 * then raises the controller's bestScore if needed and hands the score to TutorialProgressTask on
 * the shared executor for saving and display.
 */
package app.cynelix.lesson;

import android.os.Handler;

import app.thread.ThreadPool;
import app.util3.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScoreTracker implements Runnable {
    public final LessonController controller;
    public final Handler handler;
    public int hitCount;
    public int hits;
    public int offset;
    public int remainingTime;
    public int cursor = 0;
    public long startTime = 0;
    public final ArrayList steps = new ArrayList();

    public ScoreTracker(Handler handler, LessonController lessonController) {
        this.handler = handler;
        this.controller = lessonController;
    }

    public final void start(ArrayList arrayList, int i, int i2) {
        this.hits = 0;
        this.hitCount = 0;
        this.offset = 0;
        ArrayList arrayList2 = this.steps;
        arrayList2.clear();
        arrayList2.addAll(arrayList);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((RhythmStep) it.next()).pressedKeys.clear();
        }
        this.remainingTime = i;
        this.cursor = 0;
        // Cancels any pending run from an earlier pass before restarting.
        this.handler.removeCallbacks(this);
        // With no steps nothing is shown, and remainingTime stays the full duration.
        if (arrayList2.isEmpty()) {
            return;
        }
        RhythmStep rhythmStep = (RhythmStep) arrayList2.get(0);
        // remainingTime now covers what comes after the first step.
        this.remainingTime -= rhythmStep.duration;
        LessonController lessonController = this.controller;
        if (lessonController != null) {
            lessonController.playStep(rhythmStep, i2);
        }
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.steps;
        float f = 0.0f;
        if (!arrayList.isEmpty()) {
            int i = 0;
            int i2 = 0;
            for (RhythmStep rhythmStep : (Iterable<RhythmStep>) arrayList) {
                i2 += rhythmStep.duration;
                i += rhythmStep.keyIndices.length;
            }
            // i3 is the total time after the first step, and it is the target the timing factor
            // compares offset with.
            int i3 = i2 - ((RhythmStep) arrayList.get(0)).duration;
            boolean z = LogUtils.DEBUG;
            int i4 = this.hits;
            // With no expected keys or no time after the first step, the score stays 0.
            if (i > 0 && i3 > 0) {
                // Score in [0, 1] from the penalty, hit ratio and timing offset
                float pow = 1.0f - ((float) (Math.pow(i4, 2.0d) / i));
                if (pow < 0.0f) {
                    pow = 0.0f;
                }
                // The score multiplies three factors: the penalty 1 − hits²/keys, floored at 0;
                // the hit ratio hitCount/keys; and the timing factor (i3 − |offset − i3|) / i3,
                // which is 1 at offset = i3. Example: keys 4, hits 1, hitCount 4, i3 1000, offset
                // 900 gives 0.75 × 1 × 0.9 = 0.675.
                f = Math.max(0.0f, Math.min((pow * ((this.hitCount * 1.0f) / i)) * ((i3 - Math.abs(this.offset - i3)) * 1.0f / i3), 1.0f));
            }
        }
        LessonController lessonController = this.controller;
        if (lessonController != null) {
            // bestScore is only ever raised here, never lowered.
            if (lessonController.bestScore < f) {
                lessonController.bestScore = f;
            }
            // Saving and display run off the main thread; the task's UI calls re-post themselves
            // to the handler.
            ThreadPool.getExecutor().execute(new TutorialProgressTask(lessonController, f));
        }
    }
}
