/*
 * Plays a short turntable scratch sound through BASS while scratching continues. Each play() call
 * either starts one of four samples at random or, if one is already sounding, pushes its pause
 * back by 100 ms. Streams are created once per file name and cached in loadedHandles. handle holds
 * the sounding stream and is reset to 0 when the main-thread handler pauses it.
 */
package app.effect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.widget.j_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSEncrypt;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import java.util.HashMap;
import java.util.Random;

import app.audiofocus.AudioFocusManager;
import app.core.LocalPreference;
import app.locator.ServiceLocator;
import app.util3.LogUtils;

public final class ScratchPlayer {
    public static final String[] DISC_SCRATCH_SOUNDS = {"disc_scraping_1.mp3", "disc_scraping_2.mp3", "disc_scraping_3.mp3",
            "disc_scraping_4.mp3"};
    public int handle;
    public float volume = 1.0f;
    /**
     * Read once at creation; later preference changes apply only if this field is set directly.
     */
    public boolean enabled = LocalPreference.getInstance().getBoolean("play_scratching_sound", true);

    /**
     * Maps file name to stream handle, so each sample is opened only once.
     */
    public final HashMap loadedHandles = new HashMap<>();
    // Pauses the scratch sound once no further scratch has arrived for 100 ms.
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (BassError.isHandleValid(ScratchPlayer.this.handle)) {
                BASS.BASS_ChannelPause(ScratchPlayer.this.handle);
                ScratchPlayer.this.handle = 0;
            }
        }
    };
    public final Random random = new Random();

    public final void setVolume(float volume) {
        if (!j_2.e(this.volume, volume)) {
            // Applied at half strength to a sounding stream, e.g. 0.8 gives 0.4; otherwise the
            // next play() uses it.
            this.volume = volume;
            if (BassError.isHandleValid(this.handle)) {
                BASS.BASS_ChannelSetAttribute(this.handle, 2, volume * 0.5f);
            }
        }
    }

    public final void play() {
        if (!this.enabled) {
            return;
        }
        // A sounding stream is not restarted; only its pending pause is replaced by a fresh 100 ms
        // one.
        if (BassError.isHandleValid(this.handle)) {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 100L);
            return;
        }
        BassInitHelper.init();
        String str = DISC_SCRATCH_SOUNDS[this.random.nextInt(4)];
        Integer cached = (Integer) this.loadedHandles.get(str);
        int loaded;
        if (cached == null) {
            boolean debug = LogUtils.DEBUG;
            // Names starting with http are resolved through the service locator first, then
            // through SoundPoolManager.resolveAssetPath.
            loaded = BASSEncrypt.BASS_StreamCreateFile(SoundPoolManager.resolveAssetPath(str.startsWith("http") ? ServiceLocator.getPathResolver().resolvePath(str) : str), 4);
            BassError.checkNoError("ScratchPlayer->loadRawHandle");
            this.loadedHandles.put(str, loaded);
        } else {
            loaded = cached;
        }
        this.handle = loaded;
        // Playback needs a valid stream and granted audio focus; it restarts from the beginning
        // and schedules the pause at once.
        if (BassError.isHandleValid(loaded) && AudioFocusManager.getInstance().requestFocus()) {
            BASS.BASS_ChannelSetAttribute(this.handle, 2, this.volume * 0.5f);
            BASS.BASS_ChannelPlay(this.handle, true);
            this.handler.sendEmptyMessageDelayed(0, 100L);
            BassError.checkNoError("ScratchPlayer->play");
        }
    }
}
