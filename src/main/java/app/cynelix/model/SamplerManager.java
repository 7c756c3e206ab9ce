/*
 * Holds the pad sampler's state: the loaded group's items, per-scene colour lists, sorted
 * tutorials, tempo and a 24-pad SequencerTicker, and pushes pad state into the current
 * CyneLixActivity. loadGroup starts a background SamplerTask, whose GroupLoadedTask calls
 * applyGroup on the main thread. applyGroup resets pads, unloads sounds, applies colours and
 * tempo, and announces the selection on EventBus. Pad presses arrive through onPadPressed and
 * ticker steps through highlightStep; the refresh methods repost themselves to the main looper
 * when called from other threads.
 */
package app.cynelix.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.cynelix.entity.ColorScheme;
import com.prisario.cynelix.entity.SamplerData;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.cynelix.model.core.Scene;
import com.prisario.cynelix.view.PadButton;
import com.prisario.cynelix.view.SequencerButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.BackgroundTask;
import app.consent.Utils;
import app.cynelix.lesson.LessonController;
import app.cynelix.sampler.PadColors;
import app.cynelix.event.SamplerSelection;
import app.sampler2.SamplerBank;
import app.ui.action.RunnableTask;
import app.util3.CollectionUtils;
import app.thread.ThreadPool;
import cynelix.ui.BeatPanel;
import cynelix.ui.CyneLixPager;

public final class SamplerManager {

    public static volatile SamplerManager instance;

    public static SamplerManager getInstance() {
        if (instance == null) {
            synchronized (SamplerManager.class) {
                if (instance == null)
                    instance = new SamplerManager();
            }
        }
        return instance;
    }

    public SamplerManager() {
    }
    /**
     * Tempo fed to the ticker; 60 is also used when a group has no data.
     */
    public int bpm = 60;
    /**
     * Pad chosen by the last long press; -1 until then, and applyGroup sets it to 0.
     */
    public int currentIndex = -1;
    /**
     * Scene A's entries followed by scene B's, so pad i is bound to items[i].
     */
    public final ArrayList items;
    public final ArrayList tutorials;
    public final ArrayList colorsA;
    public final ArrayList colorsB;
    public SamplerGroup group;
    public final SequencerTicker sequencer = new SequencerTicker();
    public final LessonController router;
    /**
     * Set while a load is in flight; loadGroup claims it with getAndSet, and GroupLoadedTask
     * releases it.
     */
    public final AtomicBoolean loading;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not assigned in this class; while it is null the UI refresh methods do nothing.
     */
    public CyneLixActivity activity;
    public long lastStartTime;

    /**
     * Same test as hasActivePads, but only while the ticker is running.
     */
    public final boolean isPlaying() {
        if (sequencer.running) {
            for (DownloadTask pad : sequencer.pads) {
                // In pad form url is the counter; a muted pad (interrupted) never counts.
                if (!pad.interrupted && ((AtomicInteger) pad.url).get() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * True when at least one unmuted pad has a positive counter, whether or not the ticker runs.
     */
    public final boolean hasActivePads() {
        for (DownloadTask pad : sequencer.pads) {
            if (!pad.interrupted && ((AtomicInteger) pad.url).get() > 0)
                return true;
        }
        return false;
    }

    /**
     * Items are refilled before the binding loop at the end, because that loop reads items by pad
     * index.
     */
    public final void applyGroup(SamplerGroup group, SamplerBank result) {
        this.items.clear();
        this.colorsA.clear();
        this.colorsB.clear();
        this.tutorials.clear();
        this.items.addAll(result.sceneA);
        this.items.addAll(result.sceneB);
        this.colorsA.addAll(result.sceneA);
        this.colorsB.addAll(result.sceneB);
        this.group = group;
        this.currentIndex = 0;
        this.sequencer.step = 0;
        this.sequencer.running = false;
        // Every pad is unmuted, its counter zeroed, all 32 steps cleared and its sample detached,
        // then given the default colour.
        for (DownloadTask pad : sequencer.pads) {
            pad.interrupted = false;
            ((AtomicInteger) pad.url).set(0);
            Arrays.fill((boolean[]) pad.targetFile, false);
            pad.tempFile = null;
            pad.tag = PadColors.defaultColor.getName();
        }
        // running is already false, but a tick posted earlier would still fire once with the
        // cleared pads.
        this.sequencer.handler.getHandler().removeCallbacks(this.sequencer);
        SoundPlayer player = SoundPlayer.getInstance();
        player.pauseAll();
        HashMap pathToId = player.pathToId;
        // Each loaded sound is unloaded and the three SoundPlayer maps emptied, so the next play
        // of any path loads it anew; if unloading throws, the maps are not cleared.
        try {
            for (Integer soundId : (Collection<Integer>) pathToId.values()) {
                player.pool.unload(soundId);
            }
            player.playingStreams.clear();
            pathToId.clear();
            player.feedbackIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SamplerData data = result.data;
        if (data != null) {
            List colorSchemes = data.getColorSchemes();
            if (!CollectionUtils.isEmpty(colorSchemes)) {
                Iterator iterator = colorSchemes.iterator();
                while (iterator.hasNext()) {
                    ColorScheme scheme = (ColorScheme) iterator.next();
                    String scene = scheme.getScene();
                    // Schemes for any other scene are ignored.
                    if (Scene.A.name.equals(scene)) {
                        Utils.applySamplerColors(colorsA, scheme.getColors());
                    } else if (Scene.B.name.equals(scene)) {
                        Utils.applySamplerColors(colorsB, scheme.getColors());
                    }
                }
            }
            List tutorials = data.getTutorials();
            if (!CollectionUtils.isEmpty(tutorials)) {
                // Sorts the data's own list in place by ascending tutorial index before copying
                // it.
                Collections.sort(tutorials, new TutorialComparator());
                this.tutorials.addAll(tutorials);
            }
            this.bpm = data.getBpm();
        } else {
            this.bpm = 60;
        }
        DownloadTask[] pads = sequencer.pads;
        int index = 0;
        // Pad i takes the colour and sample of items[i]; pads for which isOutOfBounds holds keep
        // the null sample from the reset above and get the default colour.
        while (true) {
            if (index >= pads.length) {
                break;
            }
            DownloadTask pad = pads[index];
            if (!CollectionUtils.isOutOfBounds(index, items)) {
                SamplerItem item = (SamplerItem) items.get(index);
                pad.tag = item.getColor();
                pad.tempFile = item;
            } else {
                pad.tag = PadColors.defaultColor.getName();
            }
            ++index;
        }
        // With restart false only delayMs changes, so the ticker stays stopped.
        this.sequencer.setTempo(this.bpm, false);
        SamplerSelection selection = new SamplerSelection();
        selection.group = group;
        EventBus.getInstance().dispatch(selection);
    }

    /**
     * Only one load runs at a time. Asking for the group already applied frees the flag and runs
     * the callback at once. A request during a load is dropped, but once that load is over 5000 ms
     * old the flag is cleared.
     */
    public final void loadGroup(Context context, SamplerGroup group, Runnable callback) {
        AtomicBoolean loading = this.loading;
        if (!loading.getAndSet(true)) {
            if (!Utils.objectsEqual(this.group, group)) {
                this.lastStartTime = System.currentTimeMillis();
                ThreadPool.getInstance().execute(new SamplerTask(this, context, group, callback, 0));
                return;
            }
            loading.set(false);
            if (callback != null)
                callback.run();

        } else if (System.currentTimeMillis() - this.lastStartTime > 5000L) {
            // Example: a call 6 s after lastStartTime frees the flag but starts nothing, so a
            // further call is needed to load.
            loading.set(false);
        }
    }

    /**
     * Uses the pad's slot index (retries) to update its button in both the pager and the beat
     * panel; the play toggle changes only while the flipper shows child 0.
     */
    public final void refreshPad(DownloadTask pad) {
        if (ThreadPool.isMainThread()) {
            CyneLixActivity activity = this.activity;
            if (activity != null) {
                if (activity.viewFlipper.getDisplayedChild() == 0)
                    activity.toggleIcon.setSelected(getInstance().isPlaying());
                int index = pad.retries;
                CyneLixPager view = activity.sceneController;
                if (view != null && index >= 0 && index < view.pads.length)
                    view.pads[index].applyState(pad);
                BeatPanel beatPanel = activity.beatPanel;
                if (beatPanel != null) {
                    if (index >= 0) {
                        PadButton[] _pads = beatPanel.pads;
                        if (index < _pads.length)
                            _pads[index].applyState(pad);
                    }
                    for (SequencerButton sequencerButton : beatPanel.sequencerButtons) {
                        sequencerButton.updateState(pad);
                    }
                }
            }
        } else handler.post(new RunnableTask(this, pad, 2));
    }

    /**
     * Passes the pad's slot index to every beat-panel pad button and recolours and refreshes every
     * sequencer button for that pad.
     */
    public final void resetPadView(DownloadTask pad) {
        if (ThreadPool.isMainThread()) {
            CyneLixActivity activity = this.activity;
            if (activity != null) {
                BeatPanel beatPanel = activity.beatPanel;
                if (beatPanel != null) {
                    for (PadButton padButton : beatPanel.pads) {
                        padButton.setCheckedIndex(pad.retries);
                    }
                    for (SequencerButton sequencerButton : beatPanel.sequencerButtons) {
                        sequencerButton.applyKeyColor(PadColors.findColor(pad.tag));
                        sequencerButton.updateState(pad);
                    }
                }
            }
        } else handler.post(new BackgroundTask(this, pad, 2));
    }

    /**
     * A pad flashes only when it is unmuted and its step flag at stepIndex is set; the bounds
     * check means an index outside 0 to 31 flashes nothing.
     */
    public final void highlightStep(DownloadTask[] pads, int stepIndex) {
        int index;
        if (ThreadPool.isMainThread()) {
            CyneLixActivity activity = this.activity;
            if (activity != null) {
                CyneLixPager view = activity.sceneController;
                if (view != null) {
                    for (DownloadTask pad : pads) {
                        boolean[] steps = (boolean[]) pad.targetFile;
                        boolean shouldPlay = !pad.interrupted && (stepIndex >= 0 && stepIndex < steps.length && steps[stepIndex]);
                        index = pad.retries;
                        if (shouldPlay && index >= 0 && index < view.pads.length)
                            view.pads[index].runClickAnimation();
                    }
                }
                BeatPanel beatpanel = activity.beatPanel;
                if (beatpanel != null) {
                    for (SequencerButton sequencerButton : beatpanel.sequencerButtons) {
                        // Every sequencer button gets the current step, whether any pad plays on
                        // it or not.
                        sequencerButton.setPlayIndex(stepIndex);
                    }
                    for (DownloadTask pad : pads) {
                        boolean[] steps = (boolean[]) pad.targetFile;
                        boolean shouldPlay = !pad.interrupted && (stepIndex >= 0 && stepIndex < steps.length && steps[stepIndex]);
                        index = pad.retries;
                        if (shouldPlay && index >= 0 && index < beatpanel.pads.length)
                            beatpanel.pads[index].runClickAnimation();
                    }
                }
            }
        } else handler.post(() -> highlightStep(pads, stepIndex));
    }

    /**
     * Stops the ticker and pauses tracked streams; SoundPlayer.pauseAll stops them instead.
     * Feedback sounds are never tracked, so they are untouched.
     */
    public final void pauseAll() {
        if (sequencer.running) {
            sequencer.running = false;
            sequencer.handler.getHandler().removeCallbacks(sequencer);
        }
        SoundPlayer player = SoundPlayer.getInstance();
        try {
            for (Integer streamId : (Collection<Integer>) player.playingStreams.values()) {
                player.pool.pause(streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A long press on a different pad selects it and previews its sample only when its counter is
     * not positive. Otherwise a pad with a positive counter toggles mute and refreshes, and one
     * without just plays. Long-pressing the already selected pad takes the short-press path.
     */
    public final void onPadPressed(int index, boolean longPressed) {
        DownloadTask pad = sequencer.getPad(index);
        if (pad != null) {
            AtomicInteger downloadingFlag = (AtomicInteger) pad.url;
            if (longPressed && currentIndex != index) {
                currentIndex = index;
                if (downloadingFlag.get() <= 0) {
                    SamplerItem sampler = (SamplerItem) pad.tempFile;
                    if (sampler != null)
                        SoundPlayer.getInstance().play(sampler.getPath());
                }
                resetPadView(pad);
            } else {
                if (downloadingFlag.get() > 0) {
                    pad.interrupted = !pad.interrupted;
                    refreshPad(pad);
                } else {
                    SamplerItem sampler = (SamplerItem) pad.tempFile;
                    if (sampler != null)
                        SoundPlayer.getInstance().play(sampler.getPath());
                }
            }
        }
    }

    {
        // Runs after the field initializers above, so sequencer exists and bpm is 60 (delayMs
        // 250); without the back-reference the ticker's run would neither highlight nor play.
        sequencer.setTempo(this.bpm, false);
        sequencer.manager = this;
        this.router = new LessonController(this);
        this.loading = new AtomicBoolean(false);
        // These are capacities only; the lists start empty.
        this.items = new ArrayList(24);
        this.colorsA = new ArrayList(12);
        this.colorsB = new ArrayList(12);
        this.tutorials = new ArrayList(24);
    }
}
