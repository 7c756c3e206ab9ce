/*
 * Runs an automatic crossfade between two AudioPlayer decks that are fed from a PlayQueue. Each
 * deck reports its position, completion and errors back here through PlayerListener. When the
 * current deck nears its end or finishes, the next queued item is loaded into the other deck, and
 * startAutoMix hands both decks to the MixTimer. The timer ramps the volumes and swaps
 * currentPlayer and nextPlayer when the fade is done. The translating flag is shared with MixTimer
 * and blocks new mixes while one runs; a non-zero startTime marks the session as active.
 */
package app.mixer;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.ItemInsertedNotifier;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;
import app.core.LocalPreference;
import app.effect.PlayerManager;
import app.notify.NotificationController;

import audio.player.ListenerList;
import audio.player.PlayErrorTask;
import audio.player.PlayerController;
import player.AudioPlayer;
import player.PlayerListener;
import player.SessionUpdater;

/**
 * Auto mixer controller
 */
public final class AutoMixer implements PlayerListener {
    /**
     * The same NotificationController is handed to both decks and kept here, so reset and MixTimer
     * can update its state, active deck and notification.
     */
    public final NotificationController mixerEffects;

    /**
     * Mixer observers; events reach them as ListenerList item actions such as
     * FloatProgressCallback and the position callback. reset clears every registration.
     */
    public final ListenerList<MixerListener> listeners;

    public final PlayQueue queueManager;
    /**
     * player1 and player2 are fixed decks, built with 0 and 1. currentPlayer and nextPlayer point
     * at them and are swapped by MixTimer at the end of each crossfade, so code that means the
     * playing deck must use those two fields.
     */
    public final AudioPlayer player1;
    public final AudioPlayer player2;
    public AudioPlayer currentPlayer;
    public AudioPlayer nextPlayer;

    // mix duration in ms
    public int transferDuration;
    /**
     * One timer is reused for every mix. startAutoMix cancels and restarts it, and togglePause
     * freezes it by adding the running interval to elapsed.
     */
    public final MixTimer timer;

    // time before the end of the current track at which the mix starts, in ms
    public int autoMixEndTime;
    public boolean fading;
    /**
     * isActive treats any non-zero value as an active session. reset acts only when the caller
     * passes this same value, so a reset that does not match it does nothing.
     */
    public long startTime;
    /**
     * Together with isActive, this gates playItem; reset clears it.
     */
    public boolean playing;
    /**
     * True from startAutoMix until MixTimer finishes the fade. While set, position-triggered mixes
     * are suppressed and playItem refuses with a toast.
     */
    public boolean translating;

    public AutoMixer(NotificationController notificationController) {
        this.player1 = new AudioPlayer(0, notificationController);
        this.player2 = new AudioPlayer(1, notificationController);

        this.mixerEffects = notificationController;
        this.currentPlayer = this.player1;
        this.nextPlayer = this.player2;
        this.listeners = new ListenerList<>();
        this.queueManager = new PlayQueue(this);
        this.timer = new MixTimer();

        LocalPreference preference = LocalPreference.getInstance();

        // The defaults of 30000 and 10000 ms apply when nothing is stored. Both values are read
        // only once, here.
        this.autoMixEndTime = preference.getInt("auto_mix_end_time", 30000);

        this.transferDuration = preference.getInt("auto_mix_transfer_duration", 10000);
    }

    // PlayerListener

    @Override
    public final void onCompletion(AudioPlayer audioPlayer) {
        // During a crossfade only the incoming deck's completion matters: its successor is loaded
        // into that same deck, which is still nextPlayer until the swap, and no new mix starts.
        // The outgoing deck's completion is ignored here; the timer pauses that deck when the fade
        // ends.
        if (this.translating) {
            if (audioPlayer == this.nextPlayer) {
                AudioItem next = this.queueManager.next(true);
                if (next != null) {
                    loadItem(this.nextPlayer, next, true);
                    return;
                }
                return;
            }
            return;
        }
        // Outside a crossfade, when the current player's track ends, the next track is loaded into
        // the other player and a mix starts at once.
        if (isActive() && audioPlayer == this.currentPlayer) {
            // next(true) also refills upcoming. If the queue yields null, nothing is loaded and no
            // mix starts.
            AudioItem next2 = this.queueManager.next(true);
            if (next2 != null) {
                loadItem(this.nextPlayer, next2, true);
                startAutoMix();
            }
        }
    }

    @Override
    public final void onPositionChanged(AudioPlayer audioPlayer, final int duration, final int position) {
        // A mix starts once the position is within autoMixEndTime of the duration. With the 30000
        // ms default and a duration of 200000, that is from position 170000 on. The translating
        // check keeps it from retriggering mid-mix.
        if (!this.translating && audioPlayer == this.currentPlayer && duration > position && this.autoMixEndTime + position >= duration) {
            // loadItem gets false here, while both completion paths pass true.
            AudioItem next = this.queueManager.next(true);
            if (next != null) {
                loadItem(this.nextPlayer, next, false);
                startAutoMix();
            }
        }
        // The position callback goes out on every update whether or not a mix started, so
        // observers see positions from both decks.
        this.listeners.dispatch(new app.effect.CallbackDispatcher(audioPlayer, position, duration));
    }

    @Override
    public final void onError(AudioPlayer audioPlayer) {
        // An error is handled exactly like a completion.
        onCompletion(audioPlayer);
    }

    /**
     * Tears down the session: pauses both decks, turns autoMix off, empties all three queue lists,
     * cancels the timer, drops observers and unhooks this listener from both decks. Zeroing
     * startTime makes isActive false, so a second call with the same value does nothing. The
     * notification is then rebuilt from PlayerManager channels 0 and 1, which are app.effect
     * players, separate from player1 and player2.
     */
    public final void reset(long j) {
        if (isActive() && startTime == j) {
            this.player1.engine.pause();
            this.player2.engine.pause();
            NotificationController notificationController = this.mixerEffects;

            notificationController.state.autoMix = false;

            PlayQueue playQueue = this.queueManager;
            playQueue.upcoming.clear();
            playQueue.playlist.clear();
            playQueue.queue.clear();
            playQueue.shuffle = false;
            this.playing = false;

            this.timer.cancel();

            this.translating = false;
            this.listeners.listeners.clear();

            // Unregistering stops later position and completion callbacks from starting a mix
            // after teardown.
            this.player1.listeners.removeListener(this);
            this.player2.listeners.removeListener(this);
            this.startTime = 0L;
            PlayerManager playerManager = PlayerManager.getInstance();

            app.effect.AudioPlayer channel0 = playerManager.getChannel(0);
            app.effect.AudioPlayer channel1 = playerManager.getChannel(1);

            notificationController.setPlaying(channel0.sessionId, channel0.isPlaying());
            notificationController.setPlaying(channel1.sessionId, channel1.isPlaying());

            notificationController.setTrack(channel0.sessionId, channel0.fxController.getCurrentItem());
            notificationController.setTrack(channel1.sessionId, channel1.fxController.getCurrentItem());
            notificationController.updateNotification();
        }
    }

    public final boolean isActive() {
        return startTime != 0;
    }

    @Override
    public final void onPlayingChanged() {
        // Any change in a deck's play state is forwarded to the mixer observers.
        this.listeners.dispatch(new app.settings2.CallbackDispatcher(this, 1));
    }

    // Play Controller

    public final boolean isPlaying() {
        // The mixer counts as playing while either deck plays, which during a crossfade means
        // both.
        return player1.isPlaying() || player2.isPlaying();
    }

    /**
     * Does nothing without an active session. Pausing stops both decks and freezes the timer: the
     * time since startedAt is added to elapsed and the tick is unscheduled. For example, with
     * elapsed 0 and a start 4000 ms ago, elapsed becomes 4000; on resume, start sets endAt to now
     * + 10000 - 4000, so the fade has 6000 ms left. Because elapsed is non-zero, start then skips
     * its initial volume reset. Resuming queues a PlayErrorTask for the current deck, and for the
     * next deck plus the timer only when a fade was in progress.
     */
    public final void togglePause() {
        if (isActive()) {
            boolean isPlaying = isPlaying();
            MixTimer timer = this.timer;

            if (isPlaying) {
                this.player1.engine.pause();
                this.player2.engine.pause();

                if (timer.running) {
                    timer.running = false;

                    if (timer.startedAt != 0) {
                        timer.elapsed = timer.elapsed + (SystemClock.elapsedRealtime() - timer.startedAt);
                    }

                    timer.handler.removeCallbacks(timer.tickTask);
                }
            } else {
                PlayerController playerController = this.currentPlayer.engine;
                playerController.executor.execute(new PlayErrorTask(playerController));

                if (this.translating) {
                    PlayerController playerController2 = this.nextPlayer.engine;
                    playerController2.executor.execute(new PlayErrorTask(playerController2));
                    timer.start();
                }
            }
        }
    }

    // Item Controller

    public final void loadItem(AudioPlayer audioPlayer, AudioItem item, boolean z) {
        // Prepares a deck for a new item but does not start a mix. It applies the deck's stored
        // volume and starts the engine load with a SessionUpdater callback. The outputs'
        // syncBassValue runs when key_remember_tempo is off, and resetAll runs when
        // key_reset_eq_and_fx is on. Only after that are the item, the host track, the deck's
        // timer and the observers updated.
        audioPlayer.engine.setVolume(audioPlayer.volume * 1.0f);
        audioPlayer.engine.load(item.path, z, new SessionUpdater(audioPlayer));

        if (!LocalPreference.getInstance().getBoolean("key_remember_tempo", false)) {
            audioPlayer.outputs.syncBassValue();
        }
        if (LocalPreference.getInstance().getBoolean("key_reset_eq_and_fx", false)) {
            audioPlayer.outputs.resetAll();
        }

        audioPlayer.currentItem = item;
        audioPlayer.host.setTrack(audioPlayer.sessionId, item);
        audioPlayer.timer.postPosition();
        this.listeners.dispatch(new ItemInsertedNotifier(audioPlayer, item));
    }

    /**
     * Acts only when playing is set and a session is active, and refuses during a crossfade. A
     * given item is removed from queue and upcoming so it does not come up again, and upcoming is
     * topped up; saveQueue runs either way, inside fillUpcoming or explicitly. The item is then
     * loaded into nextPlayer. With null, the next queued item is used instead, and an empty queue
     * shows a failure toast. A crossfade then starts at once.
     */
    public final void playItem(AudioItem audioItem) {
        if (this.playing && isActive()) {
            if (this.translating) {
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.disable_when_translate);
                return;
            }

            PlayQueue playQueue = this.queueManager;

            if (audioItem != null) {
                playQueue.queue.remove(audioItem);
                playQueue.upcoming.remove(audioItem);
                if (!playQueue.fillUpcoming()) {
                    playQueue.saveQueue();
                }
                loadItem(this.nextPlayer, audioItem, false);
            } else {
                AudioItem next = playQueue.next(true);
                if (next != null) {
                    loadItem(this.nextPlayer, next, false);
                } else {
                    ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.failed);
                    return;
                }
            }

            startAutoMix();
        }
    }

    // Auto Mix Controller

    public final void startAutoMix() {
        // Pairs the current deck (fading out) with the next deck (fading in) and restarts the
        // timer from zero. cancel must come first: start does nothing while the timer is running,
        // and cancel zeroes elapsed so that start also resets the volumes. A negative
        // transferDuration is clamped to 0, which makes the first tick finish the mix at once.
        MixTimer timer = this.timer;

        timer.cancel();
        timer.duration = Math.max(0L, this.transferDuration);
        timer.playerPair = new PlayerPair(this.currentPlayer, this.nextPlayer);
        timer.start();

        this.translating = true;
    }

    /**
     * Holds the two decks of one crossfade, first fading out and second fading in. It keeps the
     * mixer so timer callbacks can reach its listeners and swap its decks.
     */
    public final class PlayerPair {
        public final AudioPlayer first;
        public final AudioPlayer second;
        // the enclosing mixer
        public final AutoMixer outer = AutoMixer.this;

        public PlayerPair(AudioPlayer first, AudioPlayer second) {
            this.first = first;
            this.second = second;
        }
    }
}
