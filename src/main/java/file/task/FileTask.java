/*
 * Runs a batch of FileOperations on a worker thread and posts progress and results to the main
 * thread. While running, the task is stored in the static tasksById under taskId, so other
 * components can find it by the id passed in intents. On API 30+ under scoped storage, a batch
 * whose first element is a DeleteOperation takes a separate path: it resolves MediaStore URIs,
 * launches ActivityScopeAccredit and blocks on permissionLatch. Every other batch loops over the
 * operations with checkStatus. Below API 30 it can block once on resultLatch for document-tree
 * access. Pausing uses paused together with waitLatch, cancelling uses cancelSignal, and the
 * operations that succeeded reach callback through TaskCallbackRunnable type 0.
 */
package file.task;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.android.billingclient.api.u_2;
import com.prisario.file.dialog.ActivityScopeAccredit;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import filelib.FileTypes;
import filelib.MediaLibrary;
import app.storage2.StorageVolumes;
import app.util3.ActivityTracker;
import app.util3.LatchFlag;
import app.util3.ObjectStore;
import sampler.callback.ItemStateListener;

public final class FileTask implements Runnable {

    /**
     * Accessed only under the FileTask.class lock; the task is added when run starts and removed
     * on each of run's return paths.
     */
    public static final SparseArray<FileTask> tasksById = new SparseArray<>(1);
    public final ArrayList files;
    public final Context context;
    public final u_2 checker;
    public sampler.callback.ItemStateListener listener;
    /**
     * Milliseconds since boot truncated to int; this is the key under which the task sits in
     * tasksById and the value sent as "key_task_id".
     */
    public final int taskId;
    public final LatchFlag cancelSignal;
    /**
     * Single-count latch: checkStatus gets canRequest true only while it is still open, so after
     * it is counted down, no further access requests are made.
     */
    public final CountDownLatch resultLatch;
    public final AtomicBoolean paused;
    /**
     * Replaced in awaitResume once it has been used, so each pause needs its own countDown to
     * resume.
     */
    public CountDownLatch waitLatch;
    public ResultCallback callback;
    public final Handler mainHandler;
    /**
     * Created lazily on the scoped-delete path; the worker thread waits on it until it is counted
     * down.
     */
    public CountDownLatch permissionLatch;
    /**
     * Set on the scoped-delete path when some operation without a URI passes u_2.f; it decides
     * whether the callback receives the collected operations or an empty list.
     */
    public boolean needsPermission;

    public FileTask(Context context, ArrayList files) {
        this.context = context;
        this.files = files;
        checker = new u_2();
        mainHandler = new Handler(Looper.getMainLooper());
        taskId = (int)SystemClock.elapsedRealtime();
        cancelSignal = new LatchFlag();
        paused = new AtomicBoolean(false);
        resultLatch = new CountDownLatch(1);
        waitLatch = new CountDownLatch(1);
    }

    public static FileTask findById(int id) {
        synchronized(FileTask.class) {
            return tasksById.get(id);
        }
    }

    /**
     * This blocks only while paused is true. It waits on the current waitLatch if still open,
     * otherwise installs a fresh one, so each pause needs its own countDown to resume.
     */
    public final void awaitResume() {
        if(this.paused.get()) {
            try {
                if(this.waitLatch.getCount() > 0L) {
                    this.waitLatch.await();
                    return;
                }
                CountDownLatch latch = new CountDownLatch(1);
                this.waitLatch = latch;
                latch.await();
            } catch (Exception e) {
                // An interrupt or other exception while waiting ends the wait, so the task carries
                // on as if resumed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        synchronized(FileTask.class) {
            tasksById.put(this.taskId, this);
        }
        ArrayList mediaOps = new ArrayList();
        int total = this.files.size();
        // An empty batch still reports to the callback, as onResult(0, empty list), and
        // unregisters the task.
        if(total <= 0) {
            this.mainHandler.post(new TaskCallbackRunnable(this, mediaOps, 0));
            synchronized(FileTask.class) {
                tasksById.remove(this.taskId);
            }
            return;
        }
        if(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy() && !Environment.isExternalStorageManager()) {
            int taskKey = this.taskId;
            Context activityContext = this.context;
            ArrayList files = this.files;
            // Only the first element is checked, so the whole batch takes the scoped-delete path
            // when it starts with a DeleteOperation.
            if(files.get(0) instanceof DeleteOperation) {
                this.needsPermission = false;
                ArrayList uris = new ArrayList();
                for(Object item: files) {
                    FileOperation operation = (FileOperation)item;
                    Uri uri = operation.getData().getUri();
                    if(uri == null) {
                        long id = 0;
                        Application application = ActivityTracker.getInstance().application;
                        String path = operation.getPath();
                        Cursor cursor = null;
                        try {
                            // Looks up the MediaStore row whose _data column equals the path; a
                            // failed query leaves id at 0.
                            cursor = application.getContentResolver().query(MediaLibrary.filesUri, new String[]{"_id"}, "_data=?", new String[]{path}, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(cursor != null) {
                            try {
                                // If several rows match, the id of the last row is kept.
                                while(cursor.moveToNext()) {
                                    String idText = cursor.getString(cursor.getColumnIndex("_id"));
                                    id = Long.parseLong(idText);
                                }
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(id != 0) {
                            // Category 1 maps to the audio collection, 2 to video, 4 to images,
                            // and anything else to the generic files collection, each on the
                            // volume that holds the path.
                            int type = FileTypes.getType(path).category;
                            Uri contentUri;
                            if(type == 1) {
                                contentUri = MediaStore.Audio.Media.getContentUri(StorageVolumes.getVolumeNameForPath(application, path));
                            } else if(type == 2) {
                                contentUri = MediaStore.Video.Media.getContentUri(StorageVolumes.getVolumeNameForPath(application, path));
                            } else if(type == 4) {
                                contentUri = MediaStore.Images.Media.getContentUri(StorageVolumes.getVolumeNameForPath(application, path));
                            } else {
                                contentUri = MediaStore.Files.getContentUri(StorageVolumes.getVolumeNameForPath(application, path));
                            }
                            uri = ContentUris.withAppendedId(contentUri, id);
                        } else {
                            uri = null;
                        }
                        // With no MediaStore row, the operation is kept only if u_2.f accepts its
                        // path; otherwise it is dropped from both lists.
                        if(uri == null) {
                            if(u_2.f(operation.getPath(), this)) {
                                this.needsPermission = true;
                                mediaOps.add(operation);
                            }
                            continue;
                        }
                    }
                    uris.add(uri);
                    mediaOps.add(operation);
                }
                if(this.listener != null) {
                    for(Object operation: files) {
                        this.listener.getClass();
                    }
                }
                try {
                    // The permission activity is launched only when at least one URI was found,
                    // and only while permissionLatch is still open.
                    if(!uris.isEmpty()) {
                        if(this.permissionLatch == null) {
                            this.permissionLatch = new CountDownLatch(1);
                        }
                        if(this.permissionLatch.getCount() > 0L) {
                            // The URIs travel through ObjectStore rather than the intent; the
                            // activity receives the task id and permission type 1.
                            ObjectStore.put(uris, "key_scope_delete_uris");
                            Intent intent = new Intent(activityContext, ActivityScopeAccredit.class);
                            intent.putExtra("key_task_id", taskKey);
                            intent.putExtra("key_permission_type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityContext.startActivity(intent);
                            // Blocks this worker thread until permissionLatch is counted down.
                            this.permissionLatch.await();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(this.listener != null) {
                    for(Object item: mediaOps) {
                        FileOperation operation = (FileOperation)item;
                        this.listener.onItemStateChanged(operation, this.needsPermission);
                    }
                }
                // With needsPermission false the callback gets an empty list: for example, three
                // deletes that all resolved to URIs report onResult(0, empty).
                mediaOps = !this.needsPermission ? new ArrayList() : mediaOps;
                this.mainHandler.post(new TaskCallbackRunnable(this, mediaOps, 0));
                synchronized(FileTask.class) {
                    tasksById.remove(this.taskId);
                }
                return;
            }
            files.get(0);
        }
        // Progress 0 of total makes ProgressUpdateRunnable start the progress dialog.
        this.mainHandler.post(new ProgressUpdateRunnable(this, 0, total));
        for(int index = 0; index < total; ++index) {
            FileOperation mediaOperation = (FileOperation)this.files.get(index);
            // Cancel is checked before each item; breaking out still posts the final progress and
            // the callback with the operations that succeeded so far.
            if(this.cancelSignal.isDone()) {
                break;
            }
            this.awaitResume();
            CountDownLatch latch = this.resultLatch;
            long count = latch.getCount();
            boolean flag = true;
            // canRequest is true only until resultLatch has been counted down, so at most one
            // access request happens per task.
            int status = mediaOperation.checkStatus(this.context, count > 0L, this);
            this.mainHandler.post(new ProgressUpdateRunnable(this, index, total));
            this.awaitResume();
            // Status 2 leads to a request and a wait only below API 30; on newer versions it is
            // simply treated as a failure.
            if(Build.VERSION.SDK_INT < 30 && 2 == status) {
                latch = this.resultLatch;
                if(latch.getCount() > 0L) {
                    // Ask for document-tree access and retry once it has been answered
                    boolean answered = false;
                    try {
                        this.mainHandler.post(new androidx.activity.b_2(this, 1));
                        latch.await();
                        answered = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(answered) {
                        this.awaitResume();
                        this.mainHandler.post(new ProgressUpdateRunnable(this, index, total));
                        // The retry passes canRequest false, so a failed execute now reports 1
                        // instead of 2.
                        status = mediaOperation.checkStatus(this.context, false, this);
                    }
                }
            }
            // Only status 0 counts as success; both 1 and 2 leave the operation out of mediaOps.
            if(status != 0) {
                flag = false;
            }
            if(flag) {
                mediaOps.add(mediaOperation);
            }
            this.mainHandler.post(new TaskRunnable(this, mediaOperation, index, total));
            ItemStateListener stateListener = this.listener;
            if(stateListener != null) {
                stateListener.onItemStateChanged(mediaOperation, flag);
            }
        }
        // The final progress is total of total; the callback then receives the successful
        // operations and their count.
        this.mainHandler.post(new ProgressUpdateRunnable(this, total, total));
        this.mainHandler.post(new TaskCallbackRunnable(this, mediaOps, 0));
        synchronized(FileTask.class) {
            tasksById.remove(this.taskId);
        }
    }

    public abstract static class ResultCallback {
        /**
         * result is the size of ops, as supplied by TaskCallbackRunnable.
         */
        public abstract void onResult(int result, ArrayList ops);
    }
}
