/*
 * Plays audio files through the BASS library and caches one stream handle per path or id, so later
 * plays reuse it. play creates the stream on first use, sets its volume and an end-of-stream sync,
 * then starts it if audio focus is granted. The sync callback removes the id from playingPaths
 * and, when listeners exist, posts a notification to the main thread. Volume changes are pushed to
 * every valid cached handle.
 */
package app.effect;

import app.audio.ActionRunnable;
import app.audiofocus.AudioFocusManager;
import app.score.AppUtils;
import app.score.StorageUtil;
import app.util3.ActivityTracker;
import app.util3.FileUtils;
import app.util3.LogUtils;
import io.StreamUtils;
import app.locator.ServiceLocator;

import android.os.Handler;
import android.os.Looper;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSEncrypt;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class SoundPoolManager implements BASS.SYNCPROC {

    public interface FinishListener {
        void onFinished(String pathOrId);
    }



    /**
     * Absolute paths come back unchanged. Other names map into an assets folder under the external
     * files directory, with the app asset of the same name copied there; for example,
     * "fx/click.mp3" becomes that folder plus /fx/click.mp3.
     */
    public static String resolveAssetPath(String name) {
        try {
            if (name.startsWith("/")) {
                return name;
            }
            File file = new File(FileUtils.getExternalFilesDirPath() + "/assets/" + name);
            // The copy happens only when the file is absent, so later calls reuse the existing
            // copy. On an IOException the partial copy is deleted and the path is still returned.
            if (!file.exists()) {
                // 从 assets 下拷贝到 SD 卡中
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = ActivityTracker.getInstance().application.getAssets().open(name);
                    File parentFile = file.getParentFile();
                    // Names may contain subfolders, so any missing parent folders are created
                    // before the output stream opens.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    StreamUtils.copy(inputStream, fileOutputStream);
                } catch (IOException e) {
                    // The output stream is closed before delete, so the partial file is no longer
                    // held open.
                    StreamUtils.closeQuietly(fileOutputStream);
                    file.delete();
                    if (LogUtils.DEBUG) {

                    }
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                    StreamUtils.closeQuietly(fileOutputStream);
                }
            }
            return file.getAbsolutePath();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }


    /**
     * Keyed by the pathOrId given to play. Invalid handles are stored too, so a failed load is not
     * retried and later plays of that id return false.
     */
    public final HashMap handles = new HashMap();
    /**
     * Master level, clamped to 0..1 by setVolume; it scales baseVolume only while applyMaster is
     * true.
     */
    public float volume = 1.0f;
    public boolean applyMaster = true;
    public float baseVolume = 1.0f;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor because play and the end callback may run on different threads.
     */
    public final HashSet<String> playingPaths = new HashSet<>();
    public final ArrayList listeners = new ArrayList();


    @Override
    public final void SYNCPROC(int i, int i2, int i3, Object obj) {
        // play registers the sync with pathOrId as its user data, so only String payloads name a
        // finished sound.
        if (obj instanceof String) {
            synchronized (playingPaths) {
                playingPaths.remove(obj);
            }
            if (!listeners.isEmpty()) {
                mainHandler.post(new ActionRunnable(this, (String) obj, 4));
            }
        }
    }


    public final boolean play(String pathOrId) {
        BassInitHelper.init();
        int handle = 0;
        Integer handleObj = (Integer) handles.get(pathOrId);
        if (handleObj == null) {
            if (LogUtils.DEBUG) {

            }
            String path = pathOrId;
            // import/ ids open through BassDecodeCore at the path AppUtils resolves. http ids are
            // first mapped by the service locator's path resolver and then go through
            // resolveAssetPath like other names.
            if (pathOrId != null && pathOrId.startsWith("import/")) {
                handle = BassDecodeCore.createStreamFile(AppUtils.resolvePath(pathOrId), 0L, 0L, 0);
            } else {
                if (pathOrId.startsWith("http")) {
                    path = ServiceLocator.getPathResolver().resolvePath(pathOrId);
                }

                handle = BASSEncrypt.BASS_StreamCreateFile(resolveAssetPath(path), 0);
            }

            if (BassError.isHandleValid(handle)) {
                // Same formula as applyVolume: volume 0.5 and baseVolume 0.8 give 0.4, or 0.8 when
                // applyMaster is false.
                float perceptualGain = this.applyMaster ? this.volume * this.baseVolume : this.baseVolume;
                BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOL, perceptualGain);
                BASS.BASS_ChannelSetSync(handle, BASS.BASS_SYNC_END, 0L, this, pathOrId);
            }

            BassError.checkNoError("SoundPoolManager->loadRawHandle");
            handles.put(pathOrId, Integer.valueOf(handle));
        } else {
            handle = handleObj;
        }

        if (BassError.isHandleValid(handle) && AudioFocusManager.getInstance().requestFocus()) {
            // Restart is true, so a replay starts from the beginning.
            BASS.BASS_ChannelPlay(handle, true);
            BassError.checkNoError("SoundPoolManager->play");
            synchronized (playingPaths) {
                playingPaths.add(pathOrId);
            }
            return true;
        }
        return false;
    }

    public final void setVolume(float value) {
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0 before every valid cached handle is
        // updated.
        this.volume = Math.max(0.0f, Math.min(1.0f, value));
        applyVolume();
    }

    public final void applyVolume() {
        float perceptualGain = this.applyMaster ? this.volume * this.baseVolume : this.baseVolume;
        Iterator<Integer> iterator = this.handles.values().iterator();
        while (iterator.hasNext()) {
            int handle = iterator.next();
            if (BassError.isHandleValid(handle)) {
                BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOL, perceptualGain);
            }
        }
    }
}
