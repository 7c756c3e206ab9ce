/*
 * Runs one rhythm lesson. loadTutorial finds a tutorial by index, fills the twelve pad slots from
 * the chosen scene's colors, and turns the tutorial's rhythms into timed RhythmSteps. It also
 * computes the lesson's total length, stops any playback and, in state 0, starts ScoreTracker on
 * those steps. The UI methods act directly when called on the main thread. From any other thread
 * they re-post themselves through the main-looper handler, and they do nothing while no activity
 * is attached. RhythmPlayer and ScoreTracker share that handler and call back into this
 * controller.
 */
package app.cynelix.lesson;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.k_2;

import app.audio.DispatchRunnable;
import app.audio.IndexRunnable;
import app.consent.Utils;
import app.cynelix.model.SamplerManager;
import app.cynelix.model.SoundPlayer;
import app.cynelix.sampler.NightGrooveGroup;
import app.cynelix.sampler.PadColors;
import app.score.AppUtils;
import app.thread.ThreadPool;
import app.util3.CollectionUtils;

import com.prisario.cynelix.activity.LessonActivity;
import com.prisario.cynelix.activity.ScoreActivity;
import com.prisario.cynelix.entity.Rhythm;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.cynelix.entity.Tutorial;
import com.prisario.cynelix.model.core.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class LessonController {
    /**
     * May be null; every UI method checks it before use and otherwise silently skips the update.
     */
    public LessonActivity activity;
    public final SamplerManager model;
    /**
     * Bound to the main looper, so both players' callbacks and every re-posted UI call run on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RhythmPlayer rhythmPlayer = new RhythmPlayer(this.handler, this);
    public final ScoreTracker scoreTracker = new ScoreTracker(this.handler, this);
    /**
     * Pad i is matched to rhythm keys through Utils.indexToLabel(i) and to scene colors by list
     * position i.
     */
    public final SamplerSlot[] slots = new SamplerSlot[12];
    /**
     * Rebuilt on each loadTutorial and handed to ScoreTracker.start, which copies it.
     */
    public final ArrayList rhythmSteps = new ArrayList(200);
    public long tutorialId;
    public int tutorialIndex;
    /**
     * loadTutorial sets 0 or 3 and restartWithState sets 0; restartIfPaused reacts only to 1 or 2.
     */
    public int state = 0;
    public int totalDuration = 0;
    public float bestScore = 0.0f;
    public long selectedIndex = -1;
    public Scene scene = Scene.A;

    /**
     * Every slot is created up front, so later code can assign slot fields without null checks.
     */
    public LessonController(SamplerManager samplerManager) {
        this.model = samplerManager;
        SamplerSlot[] samplerSlotArr = this.slots;
        int i = 0;
        while (true) {
            if (!(i < samplerSlotArr.length)) {
                return;
            }
            samplerSlotArr[i] = new SamplerSlot();
            i = i + 1 + 0;
        }
    }

    /**
     * Does nothing when no tutorial in the model has index i.
     */
    public final void loadTutorial(int i) {
        SamplerManager samplerManager = this.model;
        Tutorial tutorial = null;
        Iterator it = samplerManager.tutorials.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Tutorial tutorial2 = (Tutorial) it.next();
            if (tutorial2.getIndex() == i) {
                tutorial = tutorial2;
                break;
            }
        }
        if (tutorial != null) {
            SamplerGroup samplerGroup = samplerManager.group;
            // With no group selected, the fallback group's id is used; only that id is kept, as
            // tutorialId.
            if (samplerGroup == null) {
                samplerGroup = NightGrooveGroup.nightGroove;
            }
            long id = samplerGroup.getId();
            // State 3 is chosen when the tutorial's stored state is 2 and its best score does not
            // pass AppUtils.isAboveHalf; otherwise 0, which starts scoring at the end of this
            // method.
            this.state = (tutorial.getState() == 2 && !AppUtils.isAboveHalf(tutorial.getBest())) ? 3 : 0;
            this.selectedIndex = -1L;
            Scene sceneA = Scene.A;
            // Scene A is chosen only when the tutorial's scene string equals A's name; any other
            // value, null included, selects B.
            this.scene = sceneA.name.equals(tutorial.getScene()) ? sceneA : Scene.B;
            List<SamplerItem> colors = this.scene == sceneA ? samplerManager.colorsA : samplerManager.colorsB;
            List<Rhythm> rhythms = tutorial.getRhythms();
            // Collects every key label used by any rhythm, so that slots can be marked active.
            HashSet hashSet = new HashSet();
            if (!CollectionUtils.isEmpty(rhythms)) {
                for (Rhythm rhythm : rhythms) {
                    List<String> keys = rhythm.getKeys();
                    if (!CollectionUtils.isEmpty(keys)) {
                        hashSet.addAll(keys);
                    }
                }
            }
            int i2 = 0;
            while (true) {
                SamplerSlot[] samplerSlotArr = this.slots;
                boolean z = i2 < samplerSlotArr.length;
                if (!z) {
                    break;
                }
                SamplerSlot samplerSlot = samplerSlotArr[i2];
                String indexToLabel = Utils.indexToLabel(i2);
                samplerSlot.active = hashSet.contains(indexToLabel);
                // Slots past the end of the scene's color list get the default color name and no
                // new item.
                if (!CollectionUtils.isOutOfBounds(i2, colors)) {
                    SamplerItem samplerItem = colors.get(i2);
                    samplerSlot.name = samplerItem.getColor();
                    samplerSlot.item = samplerItem;
                } else {
                    samplerSlot.name = PadColors.defaultColor.getName();
                }
                i2++;
            }
            ArrayList arrayList = this.rhythmSteps;
            arrayList.clear();
            List<Rhythm> rhythms2 = tutorial.getRhythms();
            int bpm = tutorial.getBpm();
            // Length of one rhythm unit in milliseconds
            int i3 = 15000 / (bpm <= 0 ? 60 : bpm);
            ArrayList arrayList2 = new ArrayList(rhythms2.size());
            for (Rhythm rhythm2 : rhythms2) {
                int[] iArr = new int[0];
                // Step length is the unit times the rhythm value; for example, rhythm 2 at 120 bpm
                // is 125 × 2 = 250 ms. A bpm of 0 or less falls back to 60, which gives 250 ms per
                // unit. The unit is a quarter of a beat (60000 / bpm / 4).
                int rhythm3 = i3 * rhythm2.getRhythm();
                List<String> keys2 = rhythm2.getKeys();
                if (!CollectionUtils.isEmpty(keys2)) {
                    iArr = new int[keys2.size()];
                    for (int i4 = 0; i4 < keys2.size(); i4++) {
                        // Each key label becomes a pad index; a rhythm with no keys yields an
                        // empty index array.
                        iArr[i4] = Utils.digitToIndex(keys2.get(i4));
                    }
                }
                arrayList2.add(new RhythmStep(rhythm3, iArr));
            }
            arrayList.addAll(arrayList2);
            List<Rhythm> rhythms3 = tutorial.getRhythms();
            int bpm2 = tutorial.getBpm();
            // Maps each pad label to its sample's duration, so the loop below knows how long each
            // sound rings.
            HashMap hashMap = new HashMap();
            for (int i5 = 0; i5 < colors.size(); i5++) {
                SamplerItem samplerItem2 = colors.get(i5);
                String indexToLabel2 = Utils.indexToLabel(i5);
                if (indexToLabel2 != null) {
                    hashMap.put(indexToLabel2, samplerItem2.getDuration());
                }
            }
            int i6 = 15000 / (bpm2 <= 0 ? 60 : bpm2);
            int i7 = 0;
            int i8 = 0;
            // For each rhythm, i8 is the running time including that rhythm's own length, and i9
            // is the longest sample among its keys. The total is the largest i8 + i9. Example at
            // 125 ms units: if rhythm one has a 500 ms sample, it ends at 125 + 500 = 625. If
            // rhythm two has a 100 ms sample, it ends at 250 + 100 = 350. The total is 625.
            for (Rhythm rhythm4 : rhythms3) {
                List<String> keys3 = rhythm4.getKeys();
                int i9 = 0;
                if (!CollectionUtils.isEmpty(keys3)) {
                    for (String str : keys3) {
                        Integer num = (Integer) hashMap.get(str);
                        // Keys with no mapped pad add nothing to the ring time.
                        if (num != null && i9 < num.intValue()) {
                            i9 = num.intValue();
                        }
                    }
                }
                i8 += i6 * rhythm4.getRhythm();
                int i10 = i8 + i9;
                if (i7 < i10) {
                    i7 = i10;
                }
            }
            this.totalDuration = i7;
            this.tutorialId = id;
            this.tutorialIndex = tutorial.getIndex();
            this.bestScore = tutorial.getBest();
            // Stops sounds and drops both players' queued steps and pending callbacks, so nothing
            // from an earlier lesson fires after the reload.
            SoundPlayer.getInstance().pauseAll();
            RhythmPlayer rhythmPlayer = this.rhythmPlayer;
            rhythmPlayer.steps.clear();
            rhythmPlayer.handler.removeCallbacks(rhythmPlayer);
            ScoreTracker scoreTracker = this.scoreTracker;
            scoreTracker.steps.clear();
            scoreTracker.handler.removeCallbacks(scoreTracker);
            // Off the main thread, the pad refresh is handed to the main handler as a k_2 task
            // instead of touching the activity.
            if (ThreadPool.isMainThread()) {
                LessonActivity lessonActivity = this.activity;
                if (lessonActivity != null) {
                    lessonActivity.refreshPads();
                }
            } else {
                this.handler.post(new k_2(this, 8));
            }
            updateState(this.state);
            // Only state 0 starts scoring, and it passes 1 as the mode for playStep.
            if (this.state == 0) {
                this.scoreTracker.start(this.rhythmSteps, this.totalDuration, 1);
            }
        }
    }

    /**
     * Off the main thread, a ScoreRunnable carries the same values back and calls this again on
     * the main thread. Request code 11111 lets the activity identify the score screen's result.
     */
    public final void showScore(float f, int i, float f2, int i2) {
        if (ThreadPool.isMainThread()) {
            LessonActivity lessonActivity = this.activity;
            if (lessonActivity != null) {
                Intent intent = new Intent(lessonActivity, ScoreActivity.class);
                intent.putExtra("KEY_SCORE", f);
                intent.putExtra("KEY_BEST", f2);
                intent.putExtra("KEY_CURRENT_INDEX", i);
                intent.putExtra("KEY_NEXT_INDEX", i2);
                lessonActivity.startActivityForResult(intent, 11111);
                return;
            }
            return;
        }
        this.handler.post(new ScoreRunnable(this, f, f2, i, i2));
    }

    public final void highlightStep(RhythmStep rhythmStep) {
        if (ThreadPool.isMainThread()) {
            LessonActivity lessonActivity = this.activity;
            if (lessonActivity != null) {
                lessonActivity.clearPadTabs();
                // Clears all pad highlights first, then animates each expected pad; indices
                // outside the button array, such as negative ones, are skipped.
                for (int i : rhythmStep.keyIndices) {
                    if (i >= 0 && i < lessonActivity.padButtons.length) {
                        lessonActivity.padButtons[i].runClickAnimation();
                    }
                }
                return;
            }
            return;
        }
        // DispatchRunnable carries the step back to the main thread.
        this.handler.post(new DispatchRunnable(this, rhythmStep, 3));
    }

    public final void playStep(RhythmStep rhythmStep, int i) {
        if (ThreadPool.isMainThread()) {
            LessonActivity lessonActivity = this.activity;
            if (lessonActivity != null) {
                lessonActivity.highlightStep(rhythmStep, i);
                return;
            }
            return;
        }
        // The lambda re-enters this method on the main thread with the same step and mode.
        this.handler.post(() -> playStep(rhythmStep, i));
    }

    public final void updateState(int i) {
        if (ThreadPool.isMainThread()) {
            LessonActivity lessonActivity = this.activity;
            if (lessonActivity != null) {
                lessonActivity.updateState(i);
                return;
            }
            return;
        }
        // IndexRunnable carries the state value back to the main thread.
        this.handler.post(new IndexRunnable(i, 1, this));
    }

    /**
     * Stops sounds, resets to state 0 and empties RhythmPlayer's queue. It then restarts scoring
     * from the first step with mode i. ScoreTracker.start removes its own pending callback, so
     * only RhythmPlayer's is removed here.
     */
    public final void restartWithState(int i) {
        SoundPlayer.getInstance().pauseAll();
        this.state = 0;
        this.selectedIndex = -1L;
        RhythmPlayer rhythmPlayer = this.rhythmPlayer;
        rhythmPlayer.steps.clear();
        rhythmPlayer.handler.removeCallbacks(rhythmPlayer);
        updateState(this.state);
        this.scoreTracker.start(this.rhythmSteps, this.totalDuration, i);
    }

    public final void restartIfPaused() {
        int i = this.state;
        // Only states 1 and 2 trigger a restart, always with mode 1; other states are left as they
        // are.
        if (i == 1 || i == 2) {
            restartWithState(1);
        }
    }
}
