/*
 * Wraps one Android MediaPlayer at a time behind an integer state that is reported to a listener
 * on each change. load resets, builds a fresh player, enters state 1 and queues a PrepareTask on a
 * private HandlerThread, which sets the data source, prepares synchronously and posts the outcome
 * to the main thread. play, pause and seekTo act only in the states they check; requests made
 * while preparing only set or clear startWhenPrepared. Callbacks carry the URL of their load and
 * are ignored once dataSource has changed. reset hands the old player to a ReleaseTask on its
 * thread, which also quits that looper, so the next command starts a new thread.
 */
package audio.player;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import dialog.ActionRunnable;
import app.audiofocus.AudioFocusManager;
import app.consent.Utils;
import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;

import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.y0_2;

public final class AudioPlayer implements Playable {
    /**
     * Codes seen here: 1 while preparing, 3 after start, 4 after pause, 6 on completion, 7 after
     * an error; 2, 3, 4 and 6 allow position queries and seeks.
     */
    public int state = 0;
    /**
     * Guards only the lazy creation of handler.
     */
    public final Object lock = new Object();

    public MediaPlayer mediaPlayer;
    public String dataSource;
    public boolean startWhenPrepared;
    /**
     * Target of a seek still in flight, or -1; getPosition reports it until the matching
     * seek-complete callback clears it.
     */
    public int seekPosition = -1;
    /**
     * elapsedRealtime of the latest seek, used by SeekCompleteListener to tell it apart from
     * earlier ones; 0 when none is pending.
     */
    public long seekStartTime;
    public int duration;
    /**
     * Volatile so the unlocked null check in getHandler sees a handler built on another thread;
     * reset clears it after handing its looper to ReleaseTask.
     */
    public volatile PlayerHandler handler;
    /**
     * 0 until the first MediaPlayer is made; later players are asked to reuse it.
     */
    public int audioSessionId;
    public PlayerStateListener stateListener;
    /**
     * Set by createMediaPlayer; makes play() queue a PitchResetTask after each successful start.
     */
    public boolean pitchReset;

    /**
     * Any exception while configuring is swallowed, so a player is returned even if only partly
     * set up.
     */
    public final MediaPlayer createMediaPlayer() {
        MediaPlayer mp = new MediaPlayer();
        try {
            Application app = ActivityTracker.getInstance().application;
            if (app != null) {
                mp.setWakeMode(app, PowerManager.PARTIAL_WAKE_LOCK);
            }
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build());

            // 沿用第一次得到的AudioSessionId
            int newAudioSessionId = mp.getAudioSessionId();
            // Keeps one session id across players: the first player's id is stored, later players
            // are moved onto it, and if that call throws the new player's own id replaces the
            // stored one.
            if (audioSessionId == 0) {
                audioSessionId = newAudioSessionId;
            } else if (audioSessionId != newAudioSessionId) {
                try {
                    mp.setAudioSessionId(audioSessionId);
                } catch (Exception e) {
                    audioSessionId = newAudioSessionId;
                }
            }

            // The results of j_2.e on these constant arguments decide whether the volume is set
            // and whether pitchReset is raised.
            if (!j_2.e(1.0f, 1.0f)) {
                mp.setVolume(1.0f, 1.0f);
            }
            if (!j_2.e(1.0f, 1.0f) || !j_2.e(1.0f, 1.0f)) {
                pitchReset = true;
            }
        } catch (Exception ignored) {
        }
        return mp;
    }

    public final int getPosition() {
        int position = seekPosition;
        if (position != -1) {
            // 如果正在seek, 则先返回要seek的位置
            return position;
        }
        // Outside these states, with no player, or if the query throws, the position is 0.
        if ((state == 2
                || state == 3
                || state == 4
                || state == 6) && mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    public final PlayerHandler getHandler() {
        // Double-checked creation: the first call after construction or after reset starts a new
        // HandlerThread and binds the handler to its looper.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    // 传入Looper后就不是TLS了, 而是HandlerThread这个线程
                    HandlerThread thread = new HandlerThread("SystemAudioPlayerThread");
                    thread.start();
                    handler = new PlayerHandler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public final void pause() {
        // While preparing only auto-start is cancelled; states other than 1 and 3 are left alone.
        if (state == 1) {
            // 正在prepare过程中点击暂停, 则等prepare完成后不自动播放
            startWhenPrepared = false;
        } else if (state == 3) {
            // If pause throws, the state stays 3.
            try {
                mediaPlayer.pause();
                setState(4);
            } catch (Exception ignored) {
            }
        }
    }

    public final void reset(int newState) {
        if (mediaPlayer != null) {
            // An earlier release still queued on this thread is dropped before the new one is
            // sent.
            getHandler().removeMessages(MSG_WHAT_RELEASE);
            // 在后台线程里执行release和clear之类的操作
            Runnable callback = new ReleaseTask(mediaPlayer, handler.getLooper());
            getHandler().obtainMessage(MSG_WHAT_RELEASE, callback).sendToTarget();

            handler = null;
            mediaPlayer = null;
        }

        seekStartTime = 0;
        seekPosition = -1;
        dataSource = null;
        duration = 0;
        startWhenPrepared = false;
        // A negative newState resets without changing state or notifying the listener; load passes
        // -1 because it announces state 1 itself.
        if (newState >= 0) {
            setState(newState);
        }
    }

    public final void seekTo(int position, boolean force) {
        // Clamping examples: -5 becomes 0, skipped entirely when already at 0; with duration
        // 30000, 45000 becomes 30000.
        if (position < 0) {
            // seek到头部, 已经在头部时不再seek
            if (getPosition() == 0) {
                return;
            }
            position = 0;
        } else if (position > duration) {
            position = duration;
        }

        if (state == 2
                || state == 3
                || state == 4
                || state == 6) {
            // Both fields are set before seekTo so even a quick completion callback matches this
            // request; each call installs a listener carrying its own start time.
            this.seekPosition = position;
            this.seekStartTime = SystemClock.elapsedRealtime();
            try {
                mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(dataSource, seekStartTime));
                mediaPlayer.seekTo(position);
            } catch (Exception ignored) {
            }
        } else if (state == 1) {
            // While preparing the seek target is discarded and auto-start is cancelled.
            startWhenPrepared = false;
        }
    }

    public final void load(String uri, boolean autoPlay) {
        // The previous player is released without a state notification.
        this.reset(-1);
        this.dataSource = uri;
        this.startWhenPrepared = autoPlay;

        try {
            mediaPlayer = createMediaPlayer();
            mediaPlayer.setOnCompletionListener(new CompletionListener(uri));
            mediaPlayer.setOnErrorListener(new ErrorListener(uri));
            this.setState(1);

            SeekToken seekToken = new SeekToken();
            // 在HandlerThread里设置数据源并prepare
            getHandler().removeMessages(MSG_WHAT_PREPARE_ASYNC);
            getHandler().obtainMessage(MSG_WHAT_PREPARE_ASYNC, new PrepareTask(mediaPlayer, dataSource, seekToken)).sendToTarget();
        } catch (Exception e) {
            // Any failure creating or configuring the player leads to error state 7.
            reset(7);
        }
    }

    @Override
    public final int getDuration() {
        return duration;
    }

    /**
     * The listener is called on every call, even when the state does not change, with the previous
     * and new codes.
     */
    public final void setState(int newState) {
        int oldState = this.state;
        this.state = newState;

        PlayerStateListener sl = this.stateListener;
        if (sl != null) {
            sl.onStateChanged(this, oldState, newState, null);
        }
    }

    public final void play() {
        // In state 3, in other unlisted states, or with no player, play does nothing.
        if (state == 1) {
            // 正在prepare时点击播放,则等prepare完成后再开始播放
            startWhenPrepared = true;
        } else if ((state == 4 || state == 6
                || state == 2) && mediaPlayer != null) {
            // Starting needs audio focus; if it is refused, the state stays as it was.
            boolean granted = AudioFocusManager.getInstance().requestFocus();
            if (!granted) {
                return;
            }
            try {
                mediaPlayer.start();
                setState(3);

                if (pitchReset && mediaPlayer != null) {
                    // 在后台线程把音调和速度恢复为1.0
                    getHandler().removeMessages(MSG_WHAT_PITCH_RESET);
                    getHandler().obtainMessage(MSG_WHAT_PITCH_RESET, new PitchResetTask(mediaPlayer)).sendToTarget();
                }
            } catch (Exception e) {
                // A start failure releases the player and enters error state 7.
                reset(7);
            }
        }
    }

    /**
     * Each listener keeps the URL of the load that created it; callbacks for a URL that no longer
     * equals dataSource are ignored.
     */
    public final class CompletionListener implements MediaPlayer.OnCompletionListener {
        public final String url;

        public CompletionListener(String mediaUrl) {
            url = mediaUrl;
        }

        @Override
        public final void onCompletion(MediaPlayer mp) {
            if (!Utils.objectsEqual(url, AudioPlayer.this.dataSource)) {
                return;
            }

            setState(6);
        }
    }

    /**
     * Clears the pending seek only for the most recent seekTo of the current source.
     */
    public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        public final String url;
        public final long seekStartTime;

        public SeekCompleteListener(String mediaUrl, long seekTime) {
            url = mediaUrl;
            seekStartTime = seekTime;
        }

        @Override
        public final void onSeekComplete(MediaPlayer mp) {
            if (!Utils.objectsEqual(url, AudioPlayer.this.dataSource)) {
                return;
            }

            if (seekStartTime != AudioPlayer.this.seekStartTime) {
                // 只处理最后一次seek的回调
                return;
            }

            seekPosition = -1;
            AudioPlayer.this.seekStartTime = 0;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener; an error for the current source resets into state 7.
     */
    public final class ErrorListener implements MediaPlayer.OnErrorListener {
        public final String url;

        public ErrorListener(String mediaUrl) {
            url = mediaUrl;
        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            if (!Utils.objectsEqual(url, AudioPlayer.this.dataSource)) {
                return true;
            }

            AudioPlayer.this.reset(7);
            return true;
        }
    }

    /**
     * These what codes let a pending task of the same kind be removed before a new one is queued;
     * the handler does not branch on them.
     */
    private static final int MSG_WHAT_PREPARE_ASYNC = 1;
    private static final int MSG_WHAT_PITCH_RESET = 3;
    private static final int MSG_WHAT_RELEASE = 4;

    public static final class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Any Runnable carried in obj runs on the handler thread; other messages are dropped.
            if (msg.obj instanceof Runnable) {
                Runnable task = (Runnable) msg.obj;
                task.run();
                return;
            }
        }
    }

    public final class SeekToken {
        // the player whose load made this token, for the prepare results posted back
        public final AudioPlayer owner = AudioPlayer.this;
    }

    /**
     * 将音调和播放速度恢复为1.0
     */
    public static final class PitchResetTask implements Runnable {
        public final MediaPlayer player;

        public PitchResetTask(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public final void run() {
            MediaPlayer mp = this.player;
            // Params are written back only when pitch or speed was changed; exceptions are
            // ignored.
            try {
                PlaybackParams pp = mp.getPlaybackParams();
                boolean changed = false;
                if (!j_2.e(pp.getPitch(), 1.0f)) {
                    pp.setPitch(1.0f);
                    changed = true;
                }
                if (!j_2.e(pp.getSpeed(), 1.0f)) {
                    pp.setSpeed(1.0f);
                    changed = true;
                }
                if (changed) {
                    mp.setPlaybackParams(pp);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class ReleaseTask implements Runnable {
        public final MediaPlayer player;
        public final Looper looper;

        public ReleaseTask(MediaPlayer player, Looper looper) {
            this.player = player;
            this.looper = looper;
        }

        @Override
        public final void run() {
            // Listeners are detached before release so no callback reaches AudioPlayer from a
            // player being discarded.
            try {
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnPreparedListener(null);
            } catch (Exception ignored) {
            }

            try {
                player.release();
            } catch (Exception ignored) {
            }

            // Runs on the thread it ends: quitSafely lets messages already due finish, then stops
            // this HandlerThread.
            looper.quitSafely();
        }
    }

    public static final class PrepareTask implements Runnable {
        public final MediaPlayer player;
        public final String path;
        public final SeekToken seekToken;

        public PrepareTask(MediaPlayer player, String path, SeekToken seekToken) {
            this.player = player;
            this.path = path;
            this.seekToken = seekToken;
        }

        @Override
        public final void run() {
            try {
                String localPath = path;
                if (localPath.startsWith("file:///android_asset/")) {
                    Application app = ActivityTracker.getInstance().application;
                    AssetFileDescriptor assetFileDescriptor = app.getAssets().openFd(localPath.substring(22));
                    try {
                        // From API 24 the descriptor is passed whole; before that a negative
                        // declared length means unknown length, so the whole file descriptor is
                        // used, otherwise only the asset's offset and length within it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            player.setDataSource(assetFileDescriptor);
                        } else {
                            if (assetFileDescriptor.getDeclaredLength() < 0) {
                                player.setDataSource(assetFileDescriptor.getFileDescriptor());
                            } else {
                                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
                            }
                        }
                    } finally {
                        // Closed once the data source is set, whether that succeeded or threw.
                        assetFileDescriptor.close();
                    }
                } else {
                    player.setDataSource(localPath);
                }

                // prepare blocks, which is why this runs on the handler thread; success and
                // failure are each posted to the main thread.
                player.prepare();
                // 结果回到主线程处理
                MainThreadHandler.getInstance().post(new ActionRunnable(this, 8));
            } catch (Exception e) {
                MainThreadHandler.getInstance().post(new y0_2(PrepareTask.this, e));
            }
        }
    }
}
