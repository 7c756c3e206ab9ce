/*
 * Singleton around a SoundPool of up to 24 streams that plays samples by path. play loads a path
 * on first use and caches its sound id: paths starting with "/" come from the file system, the
 * rest from assets. It then stops that sound's previous stream and starts a new one.
 * onLoadComplete also plays each sound when its load finishes. SamplerManager reads and clears
 * pathToId, playingStreams and feedbackIds on a group change.
 */
package app.cynelix.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import app.ads.SoundPoolHelper;
import app.util3.ActivityTracker;

public final class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    public final SoundPool pool;
    public final HashMap pathToId;
    public final HashSet feedbackIds;
    /**
     * Sound id to its latest stream id; feedback sounds are never entered.
     */
    public final HashMap playingStreams;
    public final float volume;

    public SoundPlayer() {
        this.feedbackIds = new HashSet();
        this.pathToId = new HashMap();
        this.playingStreams = new HashMap();
        this.volume = 1.0F;
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(24);
        builder.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        if (Build.VERSION.SDK_INT >= 34) {
            SoundPoolHelper.setBuilderContext(builder, ActivityTracker.getInstance().application);
        }
        this.pool = builder.build();
        this.pool.setOnLoadCompleteListener(this);
    }

    public static volatile SoundPlayer instance;
    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null)
                    instance = new SoundPlayer();
            }
        }
        return instance;
    }

    public final void play(String path) {
        Integer soundId = (Integer) this.pathToId.get(path);
        // 0 stands for no sound; every failure below yields 0, and the play step is then skipped.
        int soundIdValue = soundId != null ? soundId : 0;
        if (soundId == null) {
            int loadedId;
            if (path.startsWith("/")) {
                try {
                    Context context = ActivityTracker.getInstance().application;
                    loadedId = context != null ? this.pool.load(path, 0) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    loadedId = 0;
                }
            } else {
                try {
                    Context context = ActivityTracker.getInstance().application;
                    if (context != null) {
                        // Non-absolute paths are asset names; the descriptor is closed by
                        // try-with-resources after load.
                        try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
                            loadedId = this.pool.load(afd, 0);
                        }
                    } else {
                        loadedId = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadedId = 0;
                }
            }
            // Only a successful load is cached, so a failed path is tried again on the next call.
            if (loadedId != 0) {
                this.pathToId.put(path, loadedId);
            }
            // soundId is null in this branch, so this reduces to loadedId.
            soundIdValue = loadedId != 0 ? loadedId : soundId != null ? soundId : 0;
        }

        // The two feedback clips go into feedbackIds, so their streams are never tracked and are
        // not stopped by pauseAll.
        boolean isFeedback = "cynelix/audio_win.wav".equals(path) || "cynelix/audio_failed.wav".equals(path);
        if (isFeedback) {
            this.feedbackIds.add(soundIdValue);
        }

        if (soundIdValue != 0) {
            try {
                Integer prevStreamId = (Integer) this.playingStreams.get(soundIdValue);
                // Replaying a sound first stops its earlier stream, so repeated taps on one pad do
                // not stack.
                if (prevStreamId != null) {
                    this.pool.stop(prevStreamId);
                }
                // Arguments: full volume on both channels, priority 0, no loop, normal rate.
                int streamId = this.pool.play(soundIdValue, this.volume, this.volume, 0, 0, 1.0F);

                if (streamId > 0 && !this.feedbackIds.contains(soundIdValue)) {
                    this.playingStreams.put(soundIdValue, streamId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void pauseAll() {
        try {
            for (Integer streamId : (Collection<Integer>) this.playingStreams.values()) {
                this.pool.stop(streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        try {
            int streamId = soundPool.play(soundId, this.volume, this.volume, 0, 0, 1.0F);

            if (streamId > 0 && !this.feedbackIds.contains(soundId)) {
                this.playingStreams.put(soundId, streamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
