package x9;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prisario.mix.service.RecordService;

import dj.music.mix.audio.effect.mixer.R;

import java.lang.ref.WeakReference;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;
import app.events2.AudioPlaylistManager;
import app.recording.RecordManager;
import app.recording.RecordState;

/**
 * Base for recorders. Worker threads report to the main looper through message codes: 1 started, 2
 * recording/paused state, 3 elapsed milliseconds, 4 finished with duration and file.
 */
public abstract class RecordHandler implements Handler.Callback {
    public static int captureMode;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public int currentDuration;
    public long lastSecond;
    public int maxDuration;
    public String outputPath;
    public final RecordManager state;
    public WeakReference<RecordListener> listenerRef;

    static {
        // captureMode is 1 from API 29 on, the level that added AudioPlaybackCaptureConfiguration,
        // and 0 below it.
        if (Build.VERSION.SDK_INT >= 29) {
            captureMode = 1;
            String manufacturer = Build.MANUFACTURER;
            String tag = Build.MODEL;
            if (!TextUtils.isEmpty(manufacturer) || !TextUtils.isEmpty(tag)) {
                String message = manufacturer + "/" + tag;
            }
        } else {
            captureMode = 0;
        }
    }

    public RecordHandler(RecordManager state) {
        this.state = state;
    }

    public abstract boolean isRecording();

    public abstract void pause();

    /**
     * Queued time updates are dropped first, so none is delivered after the new state.
     */
    public final void sendRecordingState(boolean recording) {
        handler.removeMessages(3);
        Message.obtain(handler, 2, recording).sendToTarget();
    }


    public abstract void stop();

    public abstract void start2(String str);

    public int getSource() {
        return 0;
    }

    public interface RecordListener {
        void onStarted();

        void onRecordingChanged(boolean recording);

        void onTimeChanged(int time);

        boolean onStopped(int resultCode, String outputPath, String outputCoverPath);

    }

    /**
     * 设置录音监听
     *
     * @param listener listener
     */
    public final void setListener(RecordListener listener) {
        // The listener is held weakly, so this handler never keeps it alive. A null listener
        // clears it.
        if (listenerRef != null) {
            listenerRef.clear();
        }

        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        } else {
            listenerRef = null;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        RecordListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        int what = msg.what;
        boolean handled = true;
        if (what == 1) {
            String outputPath = this.outputPath;
            RecordState recordState = state.state;
            recordState.notifying = true;
            recordState.filePath = outputPath;
            state.updateNotification();
            if (listener != null) {
                listener.onStarted();
            }
        } else if (what == 2) {
            // obj is the boxed boolean passed to sendRecordingState (true while recording). It is
            // stored and forwarded unchanged.
            boolean recording = (boolean) msg.obj;
            state.state.recording = recording;
            state.updateNotification();
            if (listener != null) {
                listener.onRecordingChanged(recording);
            }
        } else if (what == 3) {
            int current = (int) msg.obj;
            int max = maxDuration;
            // A maxDuration of 0 or less means no limit. With max 60000, a tick of 60000 stops
            // recording instead of being reported.
            if (max > 0 && max <= current) {
                stop();
            } else if (listener != null) {
                listener.onTimeChanged(current);
            }
        } else if (what == 4) {
            state.state.notifying = false;
            // A finished session also ends the running foreground service.
            if (RecordService.running) {
                RecordService.startService(state.context, "ACTION_EXIT");
            }
            String resultFile;
            if (msg.obj instanceof String) {
                resultFile = (String) msg.obj;
            } else {
                resultFile = null;
            }
            int second = msg.arg1;
            // A null file, from an error or a pause, goes straight to the listener. A file under
            // 1000 ms is rejected with a toast, and the listener gets a null cover path. Otherwise
            // the file is passed on only if no listener claims it by returning true.
            if (resultFile == null || second >= 1000) {
                if (listener == null || !listener.onStopped(second, outputPath, resultFile)) {
                    if (resultFile != null) {
                        AudioPlaylistManager.getInstance().downloadCover(outputPath, null, resultFile, second, null);
                    }
                }
            } else {
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.record_failed_duration);
                if (listener != null) {
                    listener.onStopped(second, outputPath, null);
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
