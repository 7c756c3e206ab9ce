/*
 * Holds the mixing engine: six AudioChannels with their EffectChains, a MixerBundle, an
 * EffectVolumeController over the chains, a sampler and a lesson controller, created lazily by
 * getInstance. loadProject runs LoadProjectRunnable on the ThreadPool executor, which posts
 * ProjectLoadedRunnable to the main thread to call applyProject and clear the loading flag. The UI
 * methods post to the main-looper handler when called off the main thread, and the posted runnable
 * calls the same method again there. While activity is null, the UI methods and onSpectrum change
 * nothing.
 */
package app.audio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.audio.effects.VisualizerEffect;
import app.beat.BeatPreference;
import app.beat.EventBus;
import app.beat.event.ProjectAppliedEvent;
import app.zenmevia.ui2.BeatPadGrid;
import app.consent.Utils;
import app.cynelix.sampler.SamplerChannel;
import app.cynelix.sampler.SamplerController;
import app.effect.PlayerManager;
import app.effect.RecordManager;
import app.preset.ProjectPresets;
import app.preset.ThemePresets;
import lesson.LessonController;
import project.LoadedProject;
import app.score.MediaUtils;
import app.thread.ThreadPool;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.ChannelData;
import com.prisario.zenmevia.entity.FXEffectData;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.ProjectData;
import com.prisario.zenmevia.entity.SamplerData;
import com.prisario.zenmevia.entity.Tutorial;
import com.prisario.zenmevia.view.BeatItem;
import com.prisario.zenmevia.view.VisualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ZenmeViaEngine implements VisualizerEffect.SpectrumListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built engine to
     * other threads.
     */
    public static volatile ZenmeViaEngine instance;
    public ZenmeViaActivity activity;
    public final MixerBundle sequencer;
    public final EffectVolumeController fxController;
    public long lastLoadTime;
    public final AtomicBoolean loading;
    public Project project;
    public int playState;
    public float baseBpm;
    public float bpm;
    /**
     * Owns the ProjectData that applyProject fills in place and that setFxEnabled marks for saving
     * through scheduleSave.
     */
    public final ChannelDataSaver projectState = new ChannelDataSaver();
    public final AudioChannel[] tracks = new AudioChannel[6];
    public final EffectChain[] trackFx = new EffectChain[6];
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SamplerController sampler;
    public final LessonController lessonController;
    public float speed = 1.0f;
    public final ArrayList<Tutorial> tutorials;

    public ZenmeViaEngine() {
        this.playState = 0;
        this.baseBpm = 120.0f;
        this.bpm = 120.0f;
        // Field initializers run before this body, so the handler and both arrays exist before
        // this loop hands them out.
        int i = 0;
        while (i < tracks.length) {
            AudioChannel track = new AudioChannel(this, this.handler, i);
            EffectChain chain = track.player.effects;
            trackFx[i] = chain;
            tracks[i] = track;
            // Effect 103 of each chain is cast to VisualizerEffect, and the loop registers this
            // engine so its onSpectrum receives that effect's spectra.
            VisualizerEffect masterEffect = (VisualizerEffect) chain.getEffect(103);
            masterEffect.listeners.addListener(this);
            i++;
        }
        this.sequencer = new MixerBundle(this, this.projectState, this.tracks);
        this.fxController = new EffectVolumeController(this.trackFx);
        this.loading = new AtomicBoolean(false);
        this.sampler = new SamplerController(this);
        this.lessonController = new LessonController(this);
        this.tutorials = new ArrayList<>(12);
    }

    public static ZenmeViaEngine getInstance() {
        if (instance == null) {
            synchronized (ZenmeViaEngine.class) {
                if (instance == null) {
                    instance = new ZenmeViaEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onSpectrum(int trackIndex, float[] spectrum) {
        ZenmeViaActivity activity = this.activity;
        if (activity == null || trackIndex < 0) {
            return;
        }
        VisualizerView[] visualizers = activity.visualizers;
        // Indexes outside the activity's visualizer array are ignored.
        if (trackIndex < visualizers.length) {
            VisualizerView view = visualizers[trackIndex];
            float level = spectrum[0];
            ValueAnimator animator = view.animator;
            // A running animation is cancelled so the new one starts from the view's current value
            // toward the new level.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.setFloatValues(view.currentValue, level);
            animator.start();
        }
    }

    /**
     * Recomputes playState from the tracks and pushes it to the UI only when it changes. For
     * example, lastIndex values {-1, 3, -1, -1, -1, -1} with no finished flag give 2. If any track
     * also has finished set, even one whose lastIndex is -1, the result is 1. All lastIndex values
     * at -1 give 0.
     */
    public final void updatePlayState() {
        int state = 0;
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].lastIndex != -1) {
                state = 2;
                break;
            }
        }
        if (state == 2) {
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].finished) {
                    state = 1;
                    break;
                }
            }
        }
        if (playState != state) {
            playState = state;
            updatePlayStateUi(state);
        }
    }

    public final Project getProject() {
        Project project = this.project;
        // Never returns null: an engine with no project loaded reports
        // ProjectPresets.defaultProject.
        return project == null ? ProjectPresets.defaultProject : project;
    }

    /**
     * Copies a loaded project into the engine: project data, tempo, track items and names, channel
     * settings, FX pad state, sampler channels and tutorials. It then stores the project id and
     * posts ProjectAppliedEvent. projectData is the engine's own instance and is overwritten in
     * place.
     */
    public final void applyProject(Context context, Project project, LoadedProject result) {
        ProjectData projectData = this.projectState.project;
        long projectId = project.getId();
        float tempo = project.getBpm();
        ProjectData fallback = result.projectDataModel;
        ChannelDataSaver stateSaver = this.projectState;
        stateSaver.projectId = projectId;
        stateSaver.tempo = tempo;
        // With no saved model, the data is reset: FX type 0, with every channel and FX slot copied
        // from its DEFAULT.
        if (fallback == null) {
            projectData.setFxEffectType(0);
            ChannelData[] values = projectData.getChannelData();
            int v = 0;
            while (v < values.length) {
                values[v].copy(ChannelData.DEFAULT);
                ++v;
            }
            FXEffectData[] fx = projectData.getFxEffectData();
            for (v = 0; v < fx.length; ++v) {
                fx[v].copy(FXEffectData.DEFAULT);
            }
        } else {
            projectData.copy(fallback);
        }

        this.project = project;
        this.playState = 0;
        float baseBpmInput = project.getBaseBpm();
        float bpmInput = project.getBpm();
        // Both tempos are clamped to 20..360 before the speed ratio is taken. For example, baseBpm
        // 10 and bpm 400 become 20 and 360 for a speed of 18, while 120 and 140 give about 1.1667.
        this.baseBpm = Math.max(20.0f, Math.min(360.0f, baseBpmInput));
        this.bpm = Math.max(20.0f, Math.min(360.0f, bpmInput));
        float speedValue = this.bpm / this.baseBpm;
        setSpeed(speedValue);

        this.tracks[0].setItems(result.page1);
        this.tracks[1].setItems(result.page2);
        this.tracks[2].setItems(result.page3);
        this.tracks[3].setItems(result.page4);
        this.tracks[4].setItems(result.page5);
        this.tracks[5].setItems(result.page6);
        for (int i = 0; i < tracks.length; ++i) {
            AudioChannel audio = tracks[i];
            // Every track first gets its instrument name from ThemePresets; sampler channel names
            // below replace the first min(6, names.length) of them.
            audio.filePath = context.getString(ThemePresets.instrumentNameIds[i]);
        }

        SamplerData samplerData = result.samplerData;
        if (samplerData != null) {
            String[] names = samplerData.getChannelNames();
            if (names != null) {
                int v2 = 0;
                while (v2 < tracks.length) {
                    if (v2 >= names.length) break;
                    tracks[v2].filePath = names[v2];
                    ++v2;
                }
            }
        }

        ChannelData[] channels = projectData.getChannelData();
        int i = 0;
        while (i < tracks.length) {
            // A missing channel entry falls back to ChannelData.DEFAULT.
            ChannelData channel = MediaUtils.getChannelAt(channels, i);
            ChannelData ch;
            if (channel == null) {
                ch = ChannelData.DEFAULT;
            } else {
                ch = channel;
            }
            AudioChannel track = tracks[i];
            int mode = ch.getMode();
            int playState;
            // Channel mode 1 maps to track play state 2, mode 2 to 3, and any other mode to 1.
            if (mode == 1) {
                playState = 2;
            } else if (mode == 2) {
                playState = 3;
            } else {
                playState = 1;
            }
            track.setPlayState(playState);
            float vol = ch.getVolume();
            BassAudioPlayer player = track.player;
            float gain;
            player.volume = vol;
            // The stored volume is kept, but a muted player is sent a gain of 0 through its task
            // queue.
            if (player.muted) {
                gain = 0.0f;
            } else {
                gain = vol;
            }
            player.taskQueue.execute(new VolumeTask(player, gain));
            track.reset(true);
            EffectChain fx = trackFx[i];
            // Effect 100 receives the channel's filter value, and effect 101 receives the low,
            // middle and high EQ values.
            fx.setEffectValue(ch.getFilter(), 100, 0);
            float[] eq = new float[3];
            eq[0] = ch.getEqLow();
            eq[1] = ch.getEqMiddle();
            eq[2] = ch.getEqHigh();
            fx.getEffect(101).setValues(eq);
            this.fxController.setChainEnabled(i, ch.isFxEnable());
            ++i;
        }

        FXEffectData[] fx = projectData.getFxEffectData();
        EffectVolumeController pad = this.fxController;
        // The saved FX type becomes the pad's active index. Each slot then gets its enable flag
        // and its x, y point, with null slots read as DEFAULT.
        pad.index = projectData.getFxEffectType();
        int v3 = 0;
        while (v3 < fx.length) {
            FXEffectData effect = fx[v3];
            if (effect == null) {
                effect = FXEffectData.DEFAULT;
            }
            pad.setEnabled(v3, effect.isEnable());
            pad.setPoint(v3, new float[]{effect.getX(), effect.getY()});
            ++v3;
        }

        SamplerController sampler = this.sampler;
        SamplerChannel[] bindings = sampler.channels;
        bindings[0].setItems(result.page1);
        bindings[1].setItems(result.page2);
        bindings[2].setItems(result.page3);
        bindings[3].setItems(result.page4);
        bindings[4].setItems(result.page5);
        bindings[5].setItems(result.page6);

        ZenmeViaEngine engine = sampler.engine;
        AudioChannel[] engineTracks = engine.tracks;
        int v5 = 0;
        while (true) {
            if (v5 >= bindings.length) {
                break;
            }
            SamplerChannel binding = bindings[v5];
            // Each sampler channel takes the file path of the matching track on sampler.engine,
            // and its player is sent a StopTask.
            binding.name = engineTracks[v5].filePath;
            BassAudioPlayer player = binding.player;
            StopTask stopTask = new StopTask(player);
            player.taskQueue.execute(stopTask);
            ++v5;
        }

        ArrayList<Tutorial> listRef = this.tutorials;
        // The tutorial list is replaced, and left empty when there is no sampler data or no
        // tutorial list.
        listRef.clear();
        if (samplerData != null) {
            List<Tutorial> list = samplerData.getTutorials();
            if (list != null) {
                listRef.addAll(list);
            }
        }

        BeatPreference pref = BeatPreference.getInstance();
        long id = this.project.getId();
        pref.putLong(id, "project_id");
        EventBus eventBus = EventBus.getInstance();
        ProjectAppliedEvent event = new ProjectAppliedEvent();
        eventBus.post(event);
    }

    /**
     * Starts a background load unless one is already in progress or the project is already loaded.
     */
    public final void loadProject(Context context, Project project, Runnable callback) {
        // getAndSet claims the flag atomically, and a caller that finds it set returns without
        // running its callback. If more than 5000 ms have passed since the last load began, the
        // flag is cleared so the following call can start. For example, a load begun at 0 that
        // never finished is cleared by a call at 6000, and the next call proceeds.
        boolean loadingFlag = this.loading.getAndSet(true);
        if (loadingFlag) {
            long now = System.currentTimeMillis();
            if (now - this.lastLoadTime > 5000L) {
                this.loading.set(false);
            }
            return;
        }
        Project currentProject = this.project;
        boolean equal = Utils.objectsEqual(currentProject, project);
        // Asking for the current project again releases the flag and runs the callback at once on
        // the calling thread.
        if (equal) {
            loading.set(false);
            callback.run();
            return;
        }

        // The start time is recorded before the task is queued, so the 5000 ms check measures from
        // here.
        this.lastLoadTime = System.currentTimeMillis();
        LoadProjectRunnable runnable = new LoadProjectRunnable(this, context, project, callback);
        ThreadPool.getExecutor().execute(runnable);
    }

    /**
     * Refreshes one track's row of beat pad items and its visualizer. Off the main thread, it
     * posts DispatchRunnable kind 0, which calls this method again on the main thread.
     */
    public final void updateTrackUi(AudioChannel track) {
        boolean isUiThread = ThreadPool.isMainThread();
        if (isUiThread) {
            ZenmeViaActivity activity = this.activity;
            if (activity != null) {
                BeatPadGrid gridRef = activity.cyneLixPanel;
                if (gridRef != null) {
                    int trackIndex = track.channelId;
                    int step = track.lastIndex;
                    boolean playing = track.finished;
                    int now = track.position;
                    // The track's channelId selects the row. An index outside the grid skips the
                    // pad update, but the visualizer is still checked separately.
                    if (trackIndex >= 0) {
                        BeatItem[][] beatItems = gridRef.beatItems;
                        if (trackIndex < beatItems.length) {
                            BeatItem[] rowArray = beatItems[trackIndex];
                            for (BeatItem item : rowArray) {
                                BeatItem uiItem = item;
                                uiItem.updateState(step, now, playing);
                            }
                        }
                    }
                }
                int trackIndex = track.channelId;
                if (trackIndex >= 0) {
                    VisualizerView[] visualizers = activity.visualizers;
                    if (trackIndex < visualizers.length) {
                        visualizers[trackIndex].setPlaying(track.finished);
                    }
                }
            }
            return;
        }
        Handler handler = this.handler;
        DispatchRunnable runnable = new DispatchRunnable(this, track, 0);
        handler.post(runnable);
    }

    /**
     * Uses the same main-thread routing as updateTrackUi, through ActionRunnable kind 0, for the
     * whole track array.
     */
    public final void updateTracksUi(AudioChannel[] tracks) {
        boolean isUiThread = ThreadPool.isMainThread();
        if (isUiThread) {
            ZenmeViaActivity activity = this.activity;
            if (activity != null) {
                activity.updatePlayingState(tracks);
            }
            return;
        }
        Handler handler = this.handler;
        ActionRunnable runnable = new ActionRunnable(this, tracks, 0);
        handler.post(runnable);
    }

    public final void updatePlayStateUi(int playState) {
        boolean isUiThread = ThreadPool.isMainThread();
        if (isUiThread) {
            ZenmeViaActivity activity = this.activity;
            if (activity != null) {
                activity.setPlayState(playState);
            }
            return;
        }
        Handler handler = this.handler;
        IndexRunnable runnable = new IndexRunnable(playState, 0, this);
        handler.post(runnable);
    }

    /**
     * Acts only in play state 1. Tracks with lastIndex set and finished true have the flag cleared
     * and are sent a PauseTask, then the state is recomputed and the UI refreshed. States 0 and 2
     * return without change.
     */
    public final void stopPlayback() {
        int currentState = this.playState;
        if (currentState == 0) {
            return;
        }
        if (currentState != 1) {
            return;
        }
        for (int i = 0; i < tracks.length; i++) {
            AudioChannel track = tracks[i];
            if (track.lastIndex != -1 && track.finished) {
                track.finished = false;
                BassAudioPlayer audio = track.player;
                PauseTask stopTask = new PauseTask(audio);
                audio.taskQueue.execute(stopTask);
            }
        }
        updatePlayState();
        updateTracksUi(this.tracks);
    }

    /**
     * After stopPlayback, also stops an active recording and pauses every player held by
     * PlayerManager.
     */
    public final void stopAndRelease() {
        stopPlayback();
        if (RecordManager.getInstance().getRecorder().isRecording()) {
            RecordManager.getInstance().getRecorder().stop();
        }
        PlayerManager.getInstance().pauseAll();
    }

    /**
     * Sets the enable flag of the pad's current slot. With sync, the matching FXEffectData is
     * updated and a save scheduled, but only when the index is in range and the stored flag
     * differs, so an unchanged value causes no save.
     */
    public final void setFxEnabled(boolean enabled, boolean sync) {
        EffectVolumeController pad = this.fxController;
        int index = pad.index;
        pad.setEnabled(index, enabled);
        if (sync) {
            FXEffectData effect = null;
            FXEffectData[] data = this.projectState.project.getFxEffectData();
            if (data != null && index >= 0 && index < data.length) {
                effect = data[index];
            }
            if (effect != null && effect.isEnable() != enabled) {
                effect.setEnable(enabled);
                this.projectState.scheduleSave();
            }
        }
    }

    public final void setSpeed(float value) {
        this.speed = value;
        // Effect 102 is enabled only when the speed is not exactly 1.0, yet the value is passed to
        // every chain either way.
        boolean active = Float.compare(value, 1.0f) != 0;
        EffectChain[] chains = this.trackFx;
        for (EffectChain chain : chains) {
            chain.getEffect(102).setEnabled(active);
            chain.setEffectValue(value, 102, 0);
        }
    }
}
