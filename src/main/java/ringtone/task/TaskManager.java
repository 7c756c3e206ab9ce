/*
 * Runs process tasks one at a time from an insertion-ordered queue. It relays their events to
 * registered TaskListener objects and to a single progress notification. currentTask and
 * pendingTasks are guarded by lock. When a task reports onReleased, the current slot is cleared
 * and startNext is posted to the main thread, which removes and executes the oldest queued task.
 * Each event callback re-posts itself to the main thread when called elsewhere. Error, cancel, and
 * a finish with an empty queue remove the notification and clear the helper's initialized flag.
 */
package ringtone.task;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.appcompat.app.NotificationChannelSound;

import androidx.core.app.NotificationCompat;

import channel.ChannelLookup;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import notification.NotificationHelper;

import app.thread.ThreadPool;

import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;

public final class TaskManager implements TaskCallback {
    /**
     * Null while idle; startNext sets it and onReleased clears it, both under lock.
     */
    public ProcessTask currentTask;
    public static TaskManager instance = null;
    /**
     * Raw list of TaskListener objects; the event methods cast it and iterate it on the main
     * thread.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * Keyed by Audio, so putting a task for an Audio that is already queued replaces its task but
     * keeps its place in line.
     */
    public final LinkedHashMap<Audio, ProcessTask> pendingTasks = new LinkedHashMap<>();
    public final Object lock = new Object();

    public interface TaskListener {
        void onCancel();

        void onTaskError(Audio audio);

        void onTaskFinished(Audio audio);

        void onTaskProgress(int progress, Audio audio);

        void onTaskPrepare();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    public static void showProgressNotification(int progress, Audio audio) {
        Context context = ActivityTracker.getInstance().application;
        // Returns without posting when no application is tracked or the helper is not initialized.
        // Progress arriving after an error, a cancel or a finished queue therefore shows nothing
        // until initialized is set again.
        if (context == null || !NotificationHelper.getInstance().initialized) {
            return;
        }
        String title = context.getString(R.string.convert_progress) + " " + progress + "%";
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        String fullName = audio.getFullName();
        int outType = audio.type;
        Application application = notificationHelper.application;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(application, "audio_render_channel_id");
        int sdkInt = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = notificationHelper.notificationManager;
        // From API 26 a notification needs a channel. One is created at low importance, muted and
        // without vibration, when ChannelLookup.find returns null.
        if (sdkInt >= 26) {
            if (ChannelLookup.find(notificationManager) == null) {
                NotificationChannel channel = new NotificationChannel("audio_render_channel_id", "Audio Render", NotificationManager.IMPORTANCE_LOW);
                NotificationChannelSound.mute(channel);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
        Intent intent = new Intent(application, (Class<?>) AudioOutputActivity.class);
        // The activity receives the audio's type minus one as outType; for example, type 2 sends
        // 1.
        intent.putExtra("outType", outType - 1);
        // Using elapsed time, truncated to int, as the request code gives each call its own
        // PendingIntent slot.
        int requestCode = (int) SystemClock.elapsedRealtime();
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // API 31 and above require a PendingIntent to declare its mutability, so FLAG_IMMUTABLE is
        // dropped only on older releases.
        if (sdkInt < 31) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        builder.setContentIntent(PendingIntent.getActivity(application, requestCode, intent, flags));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(fullName);
        // Determinate bar out of 100; for progress 40 the bar sits at 40 and the title ends in
        // "40%".
        builder.setProgress(100, progress, false);
        builder.setOngoing(true);
        builder.setPriority(2);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("progress");
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (fullName != null) {
            style.addLine(fullName);
        }
        builder.setStyle(style);
        builder.setVisibility(1);
        // The fixed id makes each call replace the previous progress notification, and the
        // terminal callbacks cancel that same id.
        notificationManager.notify(1300, builder.build());
    }

    /**
     * The caller must hold lock. Does nothing while a task is current or the queue is empty.
     * Otherwise it removes the oldest entry, marks it current, and then executes it.
     */
    public final void startNext() {
        ProcessTask processTask = this.currentTask;
        if (processTask == null) {
            LinkedHashMap<Audio, ProcessTask> linkedHashMap = this.pendingTasks;
            if (!linkedHashMap.isEmpty()) {
                Iterator<Map.Entry<Audio, ProcessTask>> it = linkedHashMap.entrySet().iterator();
                Map.Entry<Audio, ProcessTask> entry = it.next();
                it.remove();
                ProcessTask nextTask = entry.getValue();
                this.currentTask = nextTask;
                nextTask.execute();
            }
        }
    }

    /**
     * Never returns null: when idle it returns a fresh default Audio with progress 0.
     */
    public final Audio getCurrentAudio() {
        synchronized (this.lock) {
            ProcessTask processTask = this.currentTask;
            if (processTask != null) {
                return processTask.getAudio();
            }
            Audio createDefault = Audio.createDefault();
            createDefault.progress = 0;
            return createDefault;
        }
    }

    public final int getPendingCount() {
        int size;
        synchronized (this.lock) {
            size = this.pendingTasks.size();
        }
        return size;
    }

    @Override
    public final void onReleased() {
        synchronized (this.lock) {
            this.currentTask = null;
            // Starting the next task is deferred to the main thread instead of running inside the
            // finishing task's callback, and it takes the lock again there.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    synchronized (TaskManager.this.lock) {
                        TaskManager.this.startNext();
                    }
                }
            });
        }
    }

    @Override
    public final void onTaskCancelled(Audio audio) {
        // Re-posts itself to the main thread when called elsewhere, so listeners run only there;
        // each event method below follows the same pattern.
        if (ThreadPool.isMainThread()) {
            for (TaskListener listener : (ArrayList<TaskListener>) this.listeners) {
                listener.onCancel();
            }
            NotificationHelper notificationHelper = NotificationHelper.getInstance();
            notificationHelper.initialized = false;
            notificationHelper.notificationManager.cancel(1300);
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                TaskManager.this.onTaskCancelled(audio);
            }
        });
    }

    @Override
    public final void onTaskFinished(Audio audio) {
        if (ThreadPool.isMainThread()) {
            for (TaskListener listener : (ArrayList<TaskListener>) this.listeners) {
                listener.onTaskFinished(audio);
            }
            // The notification stays up while tasks remain queued.
            if (this.pendingTasks.size() == 0) {
                NotificationHelper notificationHelper = NotificationHelper.getInstance();
                notificationHelper.initialized = false;
                notificationHelper.notificationManager.cancel(1300);
            }
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                TaskManager.this.onTaskFinished(audio);
            }
        });
    }

    @Override
    public final void onTaskPrepare(Audio audio) {
        if (ThreadPool.isMainThread()) {
            for (TaskListener listener : (ArrayList<TaskListener>) this.listeners) {
                listener.onTaskPrepare();
            }
            // Shows the notification at 0% as soon as a task prepares.
            showProgressNotification(0, audio);
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                TaskManager.this.onTaskPrepare(audio);
            }
        });
    }

    @Override
    public final void onTaskProgress(int progress, Audio audio) {
        if (ThreadPool.isMainThread()) {
            for (TaskListener listener : (ArrayList<TaskListener>) this.listeners) {
                listener.onTaskProgress(progress, audio);
            }
            showProgressNotification(progress, audio);
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                TaskManager.this.onTaskProgress(progress, audio);
            }
        });
    }

    @Override
    public final void onError(int errorCode, Audio audio) {
        if (ThreadPool.isMainThread()) {
            for (TaskListener listener : (ArrayList<TaskListener>) this.listeners) {
                listener.onTaskError(audio);
            }
            NotificationHelper notificationHelper = NotificationHelper.getInstance();
            notificationHelper.initialized = false;
            notificationHelper.notificationManager.cancel(1300);
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                TaskManager.this.onError(errorCode, audio);
            }
        });
    }
}
