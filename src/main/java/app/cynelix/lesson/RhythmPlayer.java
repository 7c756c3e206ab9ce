/*
 * Plays its steps list on the main handler. Each run highlights the current step through the
 * controller and plays the sample of every slot the step names. It then re-posts itself after the
 * next step's duration. After the last step it waits the rest of totalTime. The following run
 * finds stepIndex out of range, empties the list and asks the controller to restart with state 1.
 */
package app.cynelix.lesson;

import android.os.Handler;

import app.cynelix.model.SoundPlayer;
import app.util3.CollectionUtils;

import com.prisario.cynelix.entity.SamplerItem;

import java.util.ArrayList;

public final class RhythmPlayer implements Runnable {
    public final ArrayList steps = new ArrayList();
    public final LessonController controller;
    public final Handler handler;
    public int stepIndex = 0;
    public int elapsed = 0;
    public int totalTime = 0;

    public RhythmPlayer(Handler handler, LessonController lessonController) {
        this.handler = handler;
        this.controller = lessonController;
    }

    @Override
    public final void run() {
        int i = this.stepIndex;
        ArrayList arrayList = this.steps;
        // Past the end, the queue is emptied before restarting, so a stray callback finds nothing
        // to play.
        if (CollectionUtils.isOutOfBounds(i, arrayList)) {
            arrayList.clear();
            LessonController lessonController = this.controller;
            if (lessonController != null) {
                lessonController.restartWithState(1);
                return;
            }
            return;
        }
        RhythmStep rhythmStep = (RhythmStep) arrayList.get(i);
        LessonController lessonController2 = this.controller;
        if (lessonController2 != null) {
            lessonController2.highlightStep(rhythmStep);
            for (int i2 : rhythmStep.keyIndices) {
                // Negative or too-large indices, and slots without a sample, are skipped.
                if (i2 >= 0) {
                    SamplerSlot[] samplerSlotArr = lessonController2.slots;
                    if (i2 < samplerSlotArr.length) {
                        SamplerItem samplerItem = samplerSlotArr[i2].item;
                        if (samplerItem != null) {
                            SoundPlayer.getInstance().play(samplerItem.getPath());
                        }
                    }
                }
            }
        }
        // elapsed counts the time of the steps played so far and sets the final wait.
        this.elapsed = rhythmStep.duration + this.elapsed;
        this.stepIndex = i + 1;
        // After the last step, the wait is totalTime minus elapsed. For example, totalTime 1000
        // with two 250 ms steps leaves a 500 ms wait before the restart. Otherwise the delay is
        // the next step's own duration.
        if (CollectionUtils.isOutOfBounds(this.stepIndex, arrayList)) {
            this.handler.postDelayed(this, this.totalTime - this.elapsed);
        } else {
            this.handler.postDelayed(this, ((RhythmStep) arrayList.get(this.stepIndex)).duration);
        }
    }
}
