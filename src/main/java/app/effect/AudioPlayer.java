/*
 * One deck of playback. It loads an AudioItem into a PlayerController and keeps its effect, loop,
 * cue, waveform, queue and notification helpers tied to the same sessionId. Engine state changes
 * arrive in onStateChanged and timer ticks in onPosition, and both fan out to PlaybackListener
 * instances through the listeners list. Engine volume is always the product of speed and pitch, so
 * setVolume and setSpeed each rewrite only their own factor and resend the product. Seek and
 * resume work is queued on the engine executor, not run on the caller's thread.
 */
package app.effect;

import android.util.SparseArray;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.ToastUtils;
import app.core.LocalPreference;
import app.events2.AudioPlaylistManager;
import app.events.PlayStateChangedEvent;
import app.audio.effects.Effect;
import app.audio.effects.VisualizerEffect;
import app.notify.NotificationController;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.task.TaskScheduler;
import app.waveform.WaveformLoader;
import audio.player.ListenerList;
import audio.player.PlaybackListener;
import audio.player.Playable;
import audio.player.PlayerController;
import audio.player.ProgressTimer;
import audio.player.PlayErrorTask;
import audio.player.SeekTask;
import audio.player.PlayerStateListener;
import cue.CueController;
import cue.LoopController;

public final class AudioPlayer implements PlayerStateListener, ProgressTimer.TimerListener {
    public final LoopController bassEffect;
    public final PlayerController engine;
    public final MusicQueueController fxController;
    public final CueController pitchEffect;
    public final int sessionId;
    public int retryCount;
    public final EffectManager effectManager;
    public AudioItem currentItem;
    public final NotificationController outputHost;
    public boolean playing;
    public float pitch = 1.0f;
    public float speed = 1.0f;
    public final ListenerList<PlaybackListener> listeners;
    public final WaveformLoader loopController;
    public final ProgressTimer fadeTimer;

    public AudioPlayer(int sessionId, NotificationController outputHost) {
        this.sessionId = sessionId;
        this.outputHost = outputHost;
        this.engine = new PlayerController();
        // Registering this as the player listener routes each engine state change to
        // onStateChanged.
        this.engine.player.listener = this;
        this.bassEffect = new LoopController(sessionId, new androidx.viewpager2.widget.d_2(this));
        this.pitchEffect = new CueController(sessionId, new androidx.viewpager2.widget.d_2(this));
        this.listeners = new ListenerList<>();
        this.loopController = new WaveformLoader(sessionId);
        // Built with period 150 and this as its listener; onStateChanged starts it when playback
        // begins and clears running otherwise.
        this.fadeTimer = new ProgressTimer(150L, this);
        this.effectManager = new EffectManager(sessionId, this.engine);
        this.fxController = new MusicQueueController(sessionId);
        // The queue controller gets a back reference to this player.
        this.fxController.player = this;
    }

    @Override
    public final void onStateChanged(Playable playable, int previousState, int currentState, String errorMessage) {
        // Any new state drops a retry or queue advance posted earlier under TAG_PLAY_NEXT, so a
        // stale one cannot fire after the engine has moved on.
        TaskScheduler.cancel("TAG_PLAY_NEXT");
        // State 7 shows the error toast and retries after 2000, passing errorMessage on so
        // RetryPlayTask can tell ERROR_REQUEST_NEXT from other errors; the play-state update below
        // still runs.
        if (currentState == 7) {
            ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
            TaskScheduler.postDelayed("TAG_PLAY_NEXT", new RetryPlayTask(this, errorMessage), 2000L);
        } else if (currentState == 6) {
            MusicQueueController musicQueueController = this.fxController;
            boolean debug = LogUtils.DEBUG;
            PlayQueue.QueueResult next = musicQueueController.queue.moveNext(true);
            musicQueueController.notifyQueueChanged(256, next);
            if (next.dataChanged) {
                return;
            }
            seekTo(0, false);
        }
        boolean z = true;
        // Playing means state 3. Helpers are touched only when the 3-ness of the state flipped or
        // the stored flag disagrees, e.g. 3 to 2 with playing true sets playing false and notifies
        // once.
        boolean z2 = previousState == 3;
        if (currentState != 3) {
            z = false;
        }
        if (z2 != z || this.playing != z) {
            this.playing = z;
            this.listeners.dispatch(new ChannelCallback(this, z));
            if (this.playing) {
                this.fadeTimer.start();
            } else {
                this.fadeTimer.running = false;
            }
            // Effect 13 is the VisualizerEffect registered by EffectManager; it is enabled only
            // while playing.
            VisualizerEffect visualizerEffect = (VisualizerEffect) this.effectManager.getEffect(13);
            visualizerEffect.enabled = z;
            visualizerEffect.updateTimer(visualizerEffect.isRunning());
            LoopController loopController = this.bassEffect;
            loopController.tickerActive = z;
            // The loop ticker runs only while a loop is active and the deck plays; any other
            // combination stops it.
            if (!loopController.loopState.looping || !z) {
                loopController.ticker.running = false;
            } else {
                loopController.ticker.start();
            }
            NotificationController notificationController = this.outputHost;
            notificationController.setPlaying(this.sessionId, z);
        }
    }

    @Override
    public final int getPosition() {
        // Hands the engine's current position to the ProgressTimer through getState.
        return getState();
    }

    @Override
    public final void onPosition(int i) {
        this.listeners.dispatch(new CallbackDispatcher(this, i));
    }

    /**
     * Returns the engine position, not a state code.
     */
    public final int getState() {
        return this.engine.player.getPosition();
    }

    /**
     * Returns the engine duration.
     */
    public final int getPosition2() {
        return this.engine.player.getDuration();
    }

    public final boolean isPlaying() {
        return this.engine.player.state == 3;
    }

    public final boolean isActive() {
        // States 2 through 6 inclusive count as active; 7, which onStateChanged treats as an
        // error, and lower values do not.
        int state = this.engine.player.state;
        return state >= 2 && state <= 6;
    }

    public final void pause() {
        this.engine.pause();
    }

    public final void togglePlay() {
        // Cancels a pending retry or queue advance so it cannot override this toggle.
        TaskScheduler.cancel("TAG_PLAY_NEXT");
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public final void play(AudioItem audioItem, boolean autoResume) {
        // Volume is pushed before the load is queued.
        this.engine.setVolume(this.speed * this.pitch);
        this.engine.load(audioItem.path, autoResume, new Runnable() {
            @Override
            public final void run() {
                // Runs after the load and rebinds every registered effect to the engine's new
                // streamHandle.
                EffectManager effectManager = AudioPlayer.this.effectManager;
                int channel = AudioPlayer.this.engine.player.streamHandle;
                SparseArray<Effect> effects = effectManager.effects;
                for (int i = 0; i < effects.size(); i++) {
                    effects.valueAt(i).setHandle(channel);
                }
            }
        });
        // Per-track setup runs only for a different item, so replaying the same one keeps loop,
        // cues and effect settings. The compare must happen before currentItem is overwritten
        // below.
        if (!audioItem.equals(this.currentItem)) {
            this.outputHost.setTrack(this.sessionId, audioItem);
            LoopController loopController = this.bassEffect;
            // Loop index 9 is written before stopLoop, the same sequence RetryPlayTask uses when
            // it clears the deck.
            loopController.loopState.loopIndex = 9;
            loopController.stopLoop();
            this.pitchEffect.loadCues(audioItem);
            // Unless tempo is remembered, syncBassValue puts effect 4's first value back to its
            // default.
            if (!LocalPreference.getInstance().getBoolean("key_remember_tempo", false)) {
                this.effectManager.syncBassValue();
            }
            if (LocalPreference.getInstance().getBoolean("key_reset_eq_and_fx", false)) {
                this.effectManager.resetAll();
            }
        }
        // Posts the position at once so listeners see the new track without waiting for a timer
        // tick.
        this.fadeTimer.postPosition();
        this.currentItem = audioItem;
        this.listeners.dispatch(new PaidAdCallback(this, audioItem));
        AudioPlaylistManager.getInstance().notifyItemChanged(new PlayStateChangedEvent());
    }

    public final void seekTo(int i, boolean z) {
        PlayerController engine = this.engine;
        SeekTask seekTask = new SeekTask(engine, i, z);
        // The seek runs on the engine executor; the second argument is passed to SeekTask
        // unchanged.
        engine.executor.execute(seekTask);
        this.fadeTimer.postPosition();
    }

    public final void setVolume(float volume) {
        this.pitch = volume;
        // Clamped to 0..1, e.g. 1.4 becomes 1.0, and with speed 0.5 the engine then gets 0.5.
        float max = Math.max(0.0f, Math.min(1.0f, this.pitch));
        this.pitch = max;
        float f = this.speed * max;
        this.engine.setVolume(f);
    }

    public final void setSpeed(float speed) {
        // The crossfader factor; the engine gets it times the deck volume.
        this.speed = speed;
        this.engine.setVolume(this.speed * this.pitch);
    }

    public final void resume() {
        // togglePlay calls this when the engine is not in state 3; the task is queued on the
        // engine executor.
        PlayerController engine = this.engine;
        PlayErrorTask resumeTask = new PlayErrorTask(engine);
        engine.executor.execute(resumeTask);
    }
}
