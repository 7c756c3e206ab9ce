package x9;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioRecord;
import android.os.Message;

import androidx.appcompat.app.j_2;

import dialog.StartRecordAction;
import ac.ActionRunnable;
import app.audio.BackgroundTask;
import app.util3.ActivityTracker;
import app.util3.ToastUtils;
import app.thread.ThreadPool;
import app.recording.RecordManager;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Microphone recorder. recordTask is non-null exactly while a session runs. State changes happen
 * on the main thread, and other threads repost.
 */
public class MicRecorder extends RecordHandler {
    public EncodingRecorder recordTask;
    public boolean running;

    public MicRecorder(RecordManager state) {
        super(state);
    }

    @Override
    public void pause() {
        if (ThreadPool.isMainThread()) {
            // The task sees paused and leaves its loop. Clearing recordTask makes the next start2
            // begin a new task and a new file.
            EncodingRecorder recordTask = this.recordTask;
            if (recordTask != null) {
                running = false;
                recordTask.paused = true;
                sendRecordingState(false);
                this.recordTask = null;
            }
        } else {
            handler.post(new ActionRunnable(this, 10));
        }
    }

    @Override
    public void stop() {
        if (ThreadPool.isMainThread()) {
            EncodingRecorder recordTask = this.recordTask;
            if (recordTask != null) {
                running = false;
                // stopped makes the task report its file once the loop ends.
                recordTask.stopped = true;
                sendRecordingState(false);
                this.recordTask = null;
            }
        } else {
            handler.post(new j_2(this, 7));
        }
    }

    @Override
    public final boolean isRecording() {
        return recordTask != null;
    }

    @Override
    public final void start2(String output) {
        if (ThreadPool.isMainThread()) {
            outputPath = output;
            running = true;
            EncodingRecorder recordTask = this.recordTask;
            // A new session resets the counters and starts a worker at 44100 Hz, stereo, unity
            // volume.
            if (recordTask == null) {
                currentDuration = 0;
                lastSecond = 0;
                this.recordTask = new EncodingRecorder();
                this.recordTask.sampleRate = 44100;
                this.recordTask.channels = 2;
                this.recordTask.recorder = this;
                this.recordTask.volume = 1.0f;
                this.recordTask.owner = this;
                new Thread(this.recordTask).start();
            } else {
                // With a task still present, waiters on its lock are woken and the recording state
                // is re-sent.
                synchronized (recordTask.lock) {
                    recordTask.lock.notifyAll();
                }
                sendRecordingState(true);
            }
        } else {
            handler.post(new StartRecordAction(this, output, 2));
        }
    }

    @SuppressLint("MissingPermission")
    public AudioRecord createAudioRecord(int bufferSize, int channelMask) {
        // Source 1 is the microphone, at 44100 Hz with 16-bit PCM.
        return new AudioRecord(1, 44100, channelMask, 2, bufferSize);
    }

    /**
     * Ends the session and shows a toast. Message 4 with no file makes the listener receive
     * onStopped with 0 and a null cover path.
     */
    public final void onError(Exception exception) {
        if (ThreadPool.isMainThread()) {
            running = false;
            recordTask = null;
            Application app = ActivityTracker.getInstance().application;
            if (app != null) {
                ToastUtils.showToastRes(app, R.string.failed);
            }
            Message.obtain(handler, 4, 0, 0, null).sendToTarget();
            return;
        }
        handler.post(new BackgroundTask(this, exception, 7));
    }
}
