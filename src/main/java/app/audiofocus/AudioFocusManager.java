/*
 * Connects the app's players to the platform audio focus system. requestFocus asks the strategy
 * chosen by SDK level for focus and, on its first call, starts phone-call monitoring.
 * onAudioFocusChange handles both platform focus codes and the call codes that PhoneStateMonitor
 * sends. Unless parallel playback is on, a loss pauses the playing AudioPlayers, valid scratch
 * channels, all sound-pool channels and a playing MusicPlayer. A transient loss also queues
 * Runnables in PlayerManager.listeners and PlaybackController.queue, and a later gain or call end
 * runs and clears those queues. One shared instance is built lazily from the tracked Application.
 */
package app.audiofocus;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;

import androidx.appcompat.app.j_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import app.core.LocalPreference;
import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.effect.ScratchPlayer;
import app.effect.SoundPoolManager;
import audio.player.ListenerList;
import app.cynelix.model.PlaybackController;
import app.player2.MusicPlayer;
import app.prefs.PreferenceStore;
import app.util3.ActivityTracker;
import app.util3.LogUtils;

/**
 * Monitors audio focus changes, phone call state and requests new focus.
 */
public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    @SuppressLint("StaticFieldLeak")
    public static AudioFocusManager instance;

    /**
     * Outside listeners that get every focus code passed to onAudioFocusChange, including the call
     * codes, through FocusChangeDispatcher.
     */
    public final ListenerList<AudioManager.OnAudioFocusChangeListener> focusListeners;
    public final AudioFocusBase focusImpl;

    /**
     * Passes this object as the listener, so platform focus changes and phone-state events both
     * end up in onAudioFocusChange.
     */
    public AudioFocusManager(Application application) {
        if (Build.VERSION.SDK_INT >= 26) {
            focusImpl = new OreoAudioFocus(application, this);
        } else {
            focusImpl = new LegacyAudioFocus(application, this);
        }
        focusListeners = new ListenerList<>();
        new ArrayList<>();
    }

    /**
     * The instance is built on first use from ActivityTracker's Application, so the tracker must
     * already hold it.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(ActivityTracker.getInstance().application);
                }
            }
        }
        return instance;
    }

    public final boolean requestFocus() {
        AudioFocusBase focus = focusImpl;
        boolean granted;
        // Holding the strategy's lock keeps two concurrent callers from both seeing
        // callbackEnabled false and registering the phone receiver and listener twice.
        synchronized (focus) {
            if (!focus.active) {
                focus.active = true;
            }
            // The platform request is repeated on every call, even when active is already true.
            int result = focus.requestFocus();
            PhoneStateMonitor phoneMonitor = focus.phoneMonitor;
            // The monitor exists only below API 31. callbackEnabled makes the registration run
            // once, and from then on PhoneStateMonitor forwards call changes.
            if (phoneMonitor != null && !phoneMonitor.callbackEnabled) {
                phoneMonitor.callbackEnabled = true;
                IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
                phoneMonitor.application.registerReceiver(phoneMonitor.receiver, filter);
                try {
                    phoneMonitor.telephonyManager.listen(phoneMonitor.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                }
            }
            // 1 is AUDIOFOCUS_REQUEST_GRANTED. A failed or delayed result gives false.
            granted = result == 1;
        }
        return granted;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        PreferenceStore pref = LocalPreference.getInstance();
        // With the "parallel_playback" preference true (the default is false), the change is
        // ignored completely, including the dispatch to listeners.
        if (!pref.getBoolean("parallel_playback", false)) {
            focusListeners.dispatch(new FocusChangeDispatcher(focusChange));

            // -100 and -101 are sent by PhoneStateMonitor when a call starts and ends
            PlayerManager playerManager = PlayerManager.getInstance();
            Vector pendingResumes = playerManager.listeners;
            // Codes 1 (gain), 2 (transient gain) and -101 run the stored resumes. Codes -1 (loss),
            // -2 (transient loss) and -100 pause. Any other code, such as -3 for a duckable loss,
            // changes nothing here.
            if (focusChange != -1 && focusChange != -2 && focusChange != -100) {
                if ((focusChange == 1 || focusChange == 2 || focusChange == -101) && !pendingResumes.isEmpty()) {
                    // Iterates over a copy, so a Runnable that changes the Vector cannot disturb
                    // the loop. The Vector is cleared afterwards, so each resume runs at most
                    // once.
                    for (Object resume : new ArrayList<>(pendingResumes)) {
                        ((Runnable) resume).run();
                    }
                    pendingResumes.clear();
                }
            } else {
                // a transient loss remembers what to resume, a permanent loss forgets it
                boolean transientLoss = focusChange == -2 || focusChange == -100;
                if (!transientLoss) {
                    pendingResumes.clear();
                }
                // Only channels that are playing are paused and, on a transient loss, queued.
                // Players that were already paused are therefore not started again later.
                for (AudioPlayer audioPlayer : playerManager.channels) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                        if (transientLoss) {
                            pendingResumes.add(new j_2(audioPlayer, 2));
                        }
                    }
                }
                // Scratch channels with a valid handle are paused and their handle is set to 0. No
                // resume is queued for them here.
                for (ScratchPlayer scratchPlayer : playerManager.gainStages) {
                    if (BassError.isHandleValid(scratchPlayer.handle)) {
                        BASS.BASS_ChannelPause(scratchPlayer.handle);
                        scratchPlayer.handle = 0;
                    }
                }
                // Every channel handle stored in each sound pool is paused, whether or not it is
                // playing, and none is queued for resume.
                for (SoundPoolManager soundPool : playerManager.effects) {
                    for (Integer channel : (Collection<Integer>) soundPool.handles.values()) {
                        BASS.BASS_ChannelPause(channel);
                    }
                }
            }

            // Follows the same rules as above for the single MusicPlayer, using
            // PlaybackController.queue as its resume list. The pause goes through the player's
            // playbackController.
            PlaybackController playback = PlaybackController.getInstance();
            Vector playbackResumes = playback.queue;
            if (focusChange != -1 && focusChange != -2 && focusChange != -100) {
                if ((focusChange == 1 || focusChange == 2 || focusChange == -101) && !playbackResumes.isEmpty()) {
                    for (Object resume : new ArrayList<>(playbackResumes)) {
                        ((Runnable) resume).run();
                    }
                    playbackResumes.clear();
                }
            } else {
                boolean transientLoss = focusChange == -2 || focusChange == -100;
                if (!transientLoss) {
                    playbackResumes.clear();
                }
                MusicPlayer musicPlayer = playback.player;
                if (musicPlayer.isPlaying()) {
                    musicPlayer.playbackController.pause();
                    if (transientLoss) {
                        playbackResumes.add(new j_2(musicPlayer, 1));
                    }
                }
            }
        }
    }
}
