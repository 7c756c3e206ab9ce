/*
 * Wraps one AudioProcessor job for a single Audio record. It turns the processor's state events
 * into database updates, output-target calls and TaskCallback calls. saveResult must run before
 * execute, because execute hands the processor the output path that saveResult opened. Each
 * terminal event (completion, error or cancel) finishes the output target, tells the callback,
 * detaches from the processor and then calls onReleased.
 */
package ringtone.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

import database.AudioDao;
import database.AudioManager2;
import app.mixer2.ClipboardEvents;
import app.ringtone.output.AudioOutputTarget;
import app.ringtone.output.FileAudioTarget;
import app.ringtone.output.MediaStoreAudioTarget;
import app.util3.LogUtils;

public abstract class BaseProcessTask<P extends AudioProcessor> implements ProcessTask<P> {
    public final Audio audio;
    public final TaskCallback callback;
    public final Context context;
    /**
     * Null until saveResult opens the output; subclasses pass whatever is stored here to the
     * processor.
     */
    public String outputPath;
    public final AudioOutputTarget notifier;
    public final P processor;

    public BaseProcessTask(Context context, TaskCallback taskCallback, P processor, Audio audio) {
        AudioOutputTarget audioOutputTarget;
        // Keeps only the application context, which lives as long as the process, not whichever
        // context the caller passed in.
        this.context = context.getApplicationContext();
        this.callback = taskCallback;
        this.processor = processor;
        this.audio = audio;
        // Registering here means processor events reach this task from construction on, until a
        // terminal event or discard removes it.
        processor.addOnStateListener(this);
        // From API 30 the result goes through a MediaStore target, below that through a file
        // target; both receive the same Audio.
        if (Build.VERSION.SDK_INT >= 30) {
            MediaStoreAudioTarget mediaStoreAudioTarget = new MediaStoreAudioTarget();
            mediaStoreAudioTarget.audio = audio;
            audioOutputTarget = mediaStoreAudioTarget;
        } else {
            FileAudioTarget fileAudioTarget = new FileAudioTarget();
            fileAudioTarget.audio = audio;
            audioOutputTarget = fileAudioTarget;
        }
        this.notifier = audioOutputTarget;
    }

    @Override
    public final boolean saveResult() {
        Audio audio = this.audio;
        try {
            // If openPath throws, outputPath keeps its earlier value and false is returned; a
            // failure in the later save still leaves the new path set.
            String openPath = this.notifier.openPath(this.context);
            this.outputPath = openPath;
            audio.state = 1;
            AudioManager2.getInstance().save(audio);
            ClipboardEvents.getInstance().notifyChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final Audio getAudio() {
        return this.audio;
    }

    @Override
    public final void showNotification() {
        this.notifier.finish(this.context, false);
    }

    @Override
    public final void cancel() {
        this.processor.cancel();
    }

    @Override
    public final void discard() {
        // Detaching first stops any later processor event from reaching the callback for a task
        // that is being dropped.
        this.processor.removeOnStateListener(this);
        this.notifier.finish(this.context, false);
    }

    @Override
    public final void onCancelled(AudioProcessor audioProcessor) {
        // Same order on every terminal event: finish the target, tell the callback, detach, then
        // onReleased, which lets the manager clear its current task and start the next.
        this.notifier.finish(this.context, false);
        Audio audio = this.audio;
        TaskCallback taskCallback = this.callback;
        taskCallback.onTaskCancelled(audio);
        this.processor.removeOnStateListener(this);
        taskCallback.onReleased();
    }

    @Override
    public final void onCompletion(AudioProcessor audioProcessor) {
        // Only this success path finishes the target with true.
        this.notifier.finish(this.context, true);
        Audio audio = this.audio;
        audio.state = 0;
        ContentValues contentValues = new ContentValues();
        String path = audio.path;
        int duration;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // key 9 is the duration in milliseconds
            duration = Integer.parseInt(retriever.extractMetadata(9));
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
            // A missing or non-numeric value, or a source that cannot be opened, leaves duration
            // at -1.
            duration = -1;
        } finally {
            if (retriever != null) {
                // release is guarded separately, so a failure there is only printed and never
                // changes the computed duration.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a positive duration overwrites the stored one. For example, metadata "183000"
        // stores 183000, while -1 or 0 keeps the previous value in both the object and the row.
        if (duration > 0) {
            audio.duration = duration;
            contentValues.put("duration", Integer.valueOf(duration));
        }
        contentValues.put("state", Integer.valueOf(0));
        contentValues.put("size", Long.valueOf(audio.size));
        AudioDao.getInstance().update(audio.id, contentValues);
        ClipboardEvents.getInstance().notifyChanged();
        TaskCallback taskCallback = this.callback;
        taskCallback.onTaskFinished(audio);
        this.processor.removeOnStateListener(this);
        taskCallback.onReleased();
    }

    @Override
    public final void onError(AudioProcessor audioProcessor, int errorCode) {
        this.notifier.finish(this.context, false);
        Audio audio = this.audio;
        TaskCallback taskCallback = this.callback;
        taskCallback.onError(errorCode, audio);
        this.processor.removeOnStateListener(this);
        taskCallback.onReleased();
    }

    @Override
    public final void onPrepare(AudioProcessor audioProcessor) {
        Audio audio = this.audio;
        // The state is set on the object and in the row before the callback hears of the event.
        audio.state = 2;
        AudioDao audioDao = AudioDao.getInstance();
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", Integer.valueOf(2));
        audioDao.update(audio.id, contentValues);
        ClipboardEvents.getInstance().notifyChanged();
        this.callback.onTaskPrepare(audio);
    }

    @Override
    public final void onUpdateProgress(AudioProcessor audioProcessor, int progress) {
        this.callback.onTaskProgress(progress, this.audio);
    }
}
