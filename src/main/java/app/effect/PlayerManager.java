/*
 * Owns the two decks and everything mixed between them, all built once in the shared instance: the
 * deck players, the sampler sound pools, the scratch players, the auto-fade controller, a volume
 * animator and a lazily built AutoMixer. setVolumeLevel turns one crossfader value between 0 and 1
 * into a level for each deck. AutoFadeController and VolumeAnimator move the crossfader only
 * through that method. pauseAll pauses every source, and releaseAll stops every source and frees
 * its streams.
 */
package app.effect;

import com.prisario.mix.view.CustomSeekBar;
import com.un4seen.bass.BASS;

import app.effect.ui.DeckControls;
import app.mixer.AutoMixer;
import app.notify.NotificationController;
import audio.player.StopTask;

import java.util.Collection;
import java.util.Vector;

public final class PlayerManager {

    public static volatile PlayerManager instance;

    public final Object lock = new Object();

    /**
     * Crossfader position: 0 plays deck 0 alone, 1 plays deck 1 alone, and 0.5 plays both at full
     * level.
     */
    public float volume = 0.5F;

    public volatile AutoMixer mixer;

    public final Vector listeners = new Vector<>();

    public final NotificationController sharedState = new NotificationController();

    public final AudioPlayer[] channels = new AudioPlayer[2];

    public final boolean[] channelActive;
    public final SoundPoolManager[] effects;
    public final ScratchPlayer[] gainStages;
    public final AutoFadeController fader;
    public final VolumeAnimator animator;

    public DeckControls panelHolder;

    public PlayerManager() {

        channels[0] = new AudioPlayer(0, sharedState);
        channels[1] = new AudioPlayer(1, sharedState);

        channelActive = new boolean[2];

        effects = new SoundPoolManager[2];

        gainStages = new ScratchPlayer[]{
                new ScratchPlayer(),
                new ScratchPlayer()};

        effects[0] = new SoundPoolManager();
        effects[1] = new SoundPoolManager();

        fader = new AutoFadeController(channels);
        animator = new VolumeAnimator();

        // Applies the starting 0.5 without touching a seek bar; panelHolder is still null at this
        // point anyway.
        setVolumeLevel(volume, false);
    }

    public static PlayerManager getInstance() {
        if (null == instance) {
            synchronized (PlayerManager.class) {
                if (null == instance) instance = new PlayerManager();
            }
        }
        return instance;
    }

    /**
     * Built under lock instead of the class monitor. Because mixer is volatile, the unlocked check
     * only ever sees a fully built instance.
     */
    public final AutoMixer getMixer() {
        if (null == mixer) {
            synchronized (lock) {
                if (null == mixer) mixer = new AutoMixer(sharedState);
            }
        }
        return mixer;
    }

    public final AudioPlayer getChannel(int channel) {
        // A negative index maps to 0 and a larger one wraps, so 3 gives deck 1.
        return channels[(channel < 0 ? 0 : channel) % channels.length];
    }

    public final ScratchPlayer getEffect(int effect) {
        // Indexes gainStages but wraps by effects.length. Both arrays hold two entries, so 2 maps
        // to 0.
        return gainStages[(effect < 0 ? 0 : effect) % effects.length];
    }

    /**
     * Pauses the decks that are playing and every sampler stream handle, but keeps the handles in
     * place; releaseAll frees them instead.
     */
    public final void pauseAll() {
        listeners.clear();
        for (int i = 0; i < channels.length; i++) {
            boolean playing = channels[i].isPlaying();
            channelActive[i] = false;
            if (playing) channels[i].pause();
        }
        for (SoundPoolManager effect : effects) {
            for (Integer handle : (Collection<Integer>) effect.handles.values()) {
                BASS.BASS_ChannelPause(handle);
            }
        }
    }

    /**
     * Stops both decks and frees their streams, frees the sampler streams and ends an auto mix,
     * so nothing keeps playing once the app exits.
     */
    public final void releaseAll() {
        listeners.clear();
        for (int i = 0; i < channels.length; i++) {
            channelActive[i] = false;
            AudioPlayer channel = channels[i];
            // The stop is queued on the deck engine's executor and may run after this method
            // returns. currentItem and the notification track are cleared at once.
            channel.engine.executor.execute(new StopTask(channel.engine, null));
            channel.currentItem = null;
            sharedState.setTrack(channel.sessionId, null);
        }
        for (SoundPoolManager effect : effects) {
            for (Integer handle : (Collection<Integer>) effect.handles.values()) {
                BASS.BASS_StreamFree(handle);
            }
            // Cleared after freeing, so a later pause or release does not touch freed handles.
            effect.handles.clear();
        }
        AutoMixer autoMixer = mixer;
        if (autoMixer != null) {
            autoMixer.reset(autoMixer.startTime);
        }
    }

    /**
     * The quieter side scales linearly and the other side stays at 1, and each deck's setSpeed,
     * scratch player and sampler pool get the same level. Example: 0.25 gives deck 1 a level of
     * 0.5, and 0.75 gives deck 0 a level of 2 − 1.5 = 0.5.
     */
    public final void setVolumeLevel(float progress, final boolean updatePager) {
        volume = progress;
        final SoundPoolManager[] mEffects = effects;
        final ScratchPlayer[] mGainStages = gainStages;
        final AudioPlayer[] mChannels = channels;
        if (progress <= 0.5F) {
            progress /= 0.5F;
            mChannels[0].setSpeed(1.0f);
            mChannels[1].setSpeed(progress);
            mGainStages[0].setVolume(1.0f);
            mGainStages[1].setVolume(progress);
            mEffects[0].setVolume(1.0f);
            mEffects[1].setVolume(progress);
        } else {
            progress = 2.0F - progress / 0.5F;
            mChannels[0].setSpeed(progress);
            mChannels[1].setSpeed(1.0f);
            mGainStages[0].setVolume(progress);
            mGainStages[1].setVolume(1.0f);
            mEffects[0].setVolume(progress);
            mEffects[1].setVolume(1.0f);
        }
        final DeckControls mPanelHolder = panelHolder;
        // The seek bar moves only when the caller asks for it and a panel is attached. It shows
        // the raw value: 0.75 with a max of 100 gives 75.
        if (null != mPanelHolder && updatePager) {
            float current = volume;
            CustomSeekBar seekBar = mPanelHolder.crossFadeSeekBar;
            seekBar.setProgress((int) (current * seekBar.getMax()));
        }
    }
}
