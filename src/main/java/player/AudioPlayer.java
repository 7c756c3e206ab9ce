/*
 * Wraps a PlayerController for one session id. It turns the engine's state changes into listener
 * dispatches, progress timer control, visualizer effect toggling and notification updates through
 * the host. A change of play state is found by comparing the previous and new state against 3, the
 * value isPlaying also treats as playing. release and stopEngine queue work on the controller's
 * executor rather than acting directly.
 */
package player;

import app.promo.ActionCallback;
import app.consent.ResultAdapter;
import app.settings2.CallbackDispatcher;

import com.google.firebase.remoteconfig.f_2;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.audio.effects.VisualizerEffect;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;

import app.effect.EffectManager;

import audio.player.Playable;
import audio.player.ProgressTimer;
import audio.player.StopTask;
import audio.player.SeekTask;
import audio.player.PlayerStateListener;
import audio.player.ListenerList;
import audio.player.PlayerController;
import app.notify.NotificationController;

public final class AudioPlayer implements PlayerStateListener, ProgressTimer.TimerListener
{
    public AudioItem currentItem;
    public final PlayerController engine;
    public final NotificationController host;
    public final ListenerList<PlayerListener> listeners;
    public final EffectManager outputs;
    public final int sessionId;
    public final ProgressTimer timer;
    public float volume = 1.0F;

    public AudioPlayer(int sessionId, NotificationController audioService)
    {
        this.sessionId = sessionId;
        this.host = audioService;
        PlayerController controller = new PlayerController();
        this.engine = controller;
        // Registers this object as the engine player's listener, which is how onStateChanged is
        // reached.
        controller.player.listener = this;
        this.listeners = new ListenerList<>();
        this.timer = new ProgressTimer(150L, this);
        // Effects are created for the same session and controller, and release later resets their
        // handles.
        this.outputs = new EffectManager(sessionId, controller);
    }

    /**
     * p2 is the previous state and state the new one. For example, 3 to 7 releases, shows the
     * error toast and dispatches the error case. It then finds a playing change from true to
     * false, so listeners hear it, the timer stops, the visualizer is disabled and the host is
     * told.
     */
    public final void onStateChanged(Playable playable, int p2, int state, String status)
    {
        ProgressTimer timer1 = this.timer;
        ListenerList<PlayerListener> listeners1 = this.listeners;
        if (state == 2)
        {
            listeners1.dispatch(new ResultAdapter(this, 2));
            timer1.postPosition();
        }
        else
        {
            if (state == 7)
            {
                release();
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
                timer1.postPosition();
                listeners1.dispatch(new f_2(this, 7));
            }
            else if (state == 6)
            {
                // State 6 seeks back to 0 without starting playback.
                stopEngine(0, false);
                listeners1.dispatch(new ActionCallback(this, 6));
            }
        }
        boolean playing = true;
        boolean wasPlaying = p2 == 3;
        if (state != 3)
        {
            playing = false;
        }
        if (wasPlaying != playing)
        {
            listeners1.dispatch(new CallbackDispatcher(this, playing));
            if (playing)
            {
                timer1.start();
            }
            else
            {
                // Stopping means clearing running; start is only called when playback begins.
                timer1.running = false;
            }
            // The effect stored under 13 is cast to VisualizerEffect. Its enabled flag follows
            // playing, and its timer is refreshed from isRunning.
            VisualizerEffect visualizerEffect = (VisualizerEffect) this.outputs.getEffect(13);
            visualizerEffect.enabled = playing;
            visualizerEffect.updateTimer(visualizerEffect.isRunning());
            this.host.setPlaying(this.sessionId, playing);
        }
    }

    public final int getPosition()
    {
        return this.engine.player.getPosition();
    }

    public final void onPosition(int i)
    {
        this.listeners.dispatch(new ListenerDispatch(this, i));
    }

    public final boolean isPlaying()
    {
        return this.engine.player.state == 3;
    }

    /**
     * Queues a StopTask carrying a runnable that sets every effect handle to 0. Clearing the track
     * and notifying listeners happen only while an item is set, so a second call notifies no one.
     */
    public final void release()
    {
        Runnable destroy = new Runnable()
        {
            public final void run()
            {
                EffectManager outputEffects = AudioPlayer.this.outputs;
                for (int i = 0; i < outputEffects.effects.size(); i++)
                {
                    outputEffects.effects.valueAt(i).setHandle(0);
                }
            }
        };
        PlayerController controller = this.engine;
        StopTask stopTask = new StopTask(controller, destroy);
        controller.executor.execute(stopTask);
        if (this.currentItem != null)
        {
            this.host.setTrack(this.sessionId, null);
            this.currentItem = null;
            com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2 stopCallback = new com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2(this, 3);
            ListenerList<PlayerListener> listeners1 = this.listeners;
            listeners1.dispatch(stopCallback);
        }
    }

    /**
     * Queues a SeekTask to position p with the play flag, then posts a position update without
     * waiting for it.
     */
    public final void stopEngine(int p, boolean play)
    {
        PlayerController controller = this.engine;
        SeekTask seekTask = new SeekTask(controller, p, play);
        controller.executor.execute(seekTask);
        this.timer.postPosition();
    }

    public final void setVolume(float f)
    {
        // Clamps to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0, before passing the value to the
        // engine.
        float max = Math.max(0.0F, Math.min(1.0F, f));
        this.volume = max;
        this.engine.setVolume(1.0F * max);
    }
}
