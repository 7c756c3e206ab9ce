/*
 * Drives a folder browser over mounted storage. buildRoots builds a synthetic top node whose
 * children are the mounted volumes, then loads it. load cancels any pending LoadTask and runs a
 * new one on the shared executor; the task lists and sorts a folder off the main thread, then
 * posts the children back through mainHandler and notifies callback. The presenter also joins
 * StorageHelper's shared callback list, so mount changes rebuild the roots.
 */
package app.storage;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;
import com.prisario.music.activity.ScanSettingActivity;
import com.lb.library.storage.StorageHelper;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.consent.Utils;
import app.listener.StorageChangeListener;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.ContextUtils;
import app.util3.LatchFlag;
import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class StorageBrowserPresenter implements StorageChangeListener {
    public final ThreadPoolExecutor executor;
    public final Handler mainHandler;
    public final NodeNameComparator comparator;
    public final ListTheme theme;
    /**
     * Must be a StorageLoadListener when set; it is cast on each successful load.
     */
    public Object callback;
    /**
     * When set, its owner must be a ScanSettingActivity; a loaded folder with no children then
     * shows a toast instead of being opened.
     */
    public m_2 settingsHolder;
    /**
     * The node currently shown; it stays null until buildRoots runs, and load captures it as each
     * task's target.
     */
    public FolderNode currentNode;
    public LoadTask loadTask;

    public StorageBrowserPresenter(ListTheme theme) {
        this.theme = theme;
        this.comparator = new NodeNameComparator();
        this.executor = ThreadPool.getExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onStorageChanged() {
        Application application = ActivityTracker.getInstance().application;
        if (application != null) {
            buildRoots(application);
        }
    }

    public final void registerStorageReceiver() {
        ArrayList arrayList = StorageHelper.callbacks;
        // The callback list is static and shared, so the receiver is registered once, for the
        // first listener, and later listeners reuse it.
        if (!arrayList.contains(this)) {
            arrayList.add(this);
            if (StorageHelper.storageReceiver == null) {
                Application application = ActivityTracker.getInstance().application;
                if (application != null) {
                    StorageHelper.storageReceiver = new StorageHelper.StorageBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.MEDIA_SHARED");
                    intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
                    intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
                    intentFilter.addDataScheme("file");
                    ContextUtils.registerReceiverCompat(application, StorageHelper.storageReceiver, intentFilter);
                }
            }
        }
    }

    /**
     * Stores the adapter position and the top pixel offset of the first attached child into
     * currentNode; with no attached child both are 0. Requires currentNode to be set.
     */
    public final void saveScrollPosition(LinearLayoutManager linearLayoutManager) {
        int offset = 0;
        View firstChild = linearLayoutManager.getChildAt(0);
        int position;
        if (firstChild != null) {
            position = linearLayoutManager.getPosition(firstChild);
            offset = firstChild.getTop();
        } else {
            position = 0;
        }
        boolean debug = LogUtils.DEBUG;
        this.currentNode.scrollPosition = position;
        this.currentNode.scrollOffset = offset;
    }

    /**
     * The new task takes currentNode at this moment as its target, so its result is applied only
     * if the user has not moved elsewhere before it finishes.
     */
    public final void load(FolderNode folderNode, boolean scrollReset) {
        LoadTask loadTask = this.loadTask;
        // Marking the old task done makes both its background listing and its posted result exit
        // early.
        if (loadTask != null) {
            loadTask.cancelSignal.markDone();
        }
        LoadTask loadTask2 = new LoadTask(this.currentNode, folderNode, scrollReset);
        this.loadTask = loadTask2;
        this.executor.execute(loadTask2);
    }

    public final void buildRoots(Context context) {
        String string;
        ArrayList mountedPaths = StorageHelper.getMountedPaths(context);
        int size = mountedPaths.size();
        FolderNode folderNode = new FolderNode(null);
        folderNode.setPath("/");
        // Marked loaded so LoadTask hands back these prebuilt volume children with no disk access.
        folderNode.loaded = true;
        folderNode.setName(context.getString(R.string.directory));
        ArrayList arrayList = new ArrayList(size);
        synchronized (folderNode) {
            folderNode.children = arrayList;
        }
        for (int i = 0; i < mountedPaths.size(); i++) {
            FolderNode folderNode2 = new FolderNode(folderNode);
            folderNode2.setPath((String) mountedPaths.get(i));
            // Index 0 is labelled internal storage and index 1 the SD card; from index 2 on the
            // label is the SD card label plus i - 1, e.g. i = 3 gives suffix 2.
            if (i == 0) {
                string = context.getString(R.string.internal_storage);
            } else if (i == 1) {
                string = context.getString(R.string.sd_card);
            } else {
                string = context.getString(R.string.sd_card) + (i - 1);
            }
            folderNode2.setName(string);
            if (i == 0) {
                folderNode2.iconRes = R.drawable.vector_internal_storage;
            } else {
                folderNode2.iconRes = R.drawable.vector_sd_card;
            }
            arrayList.add(folderNode2);
        }
        // Setting currentNode first makes the task's target equal this node, so the result passes
        // the currency check and reaches callback.
        this.currentNode = folderNode;
        load(folderNode, false);
    }

    public final void unregisterStorageReceiver() {
        ArrayList arrayList = StorageHelper.callbacks;
        // Only the removal of the last listener unregisters the receiver, and clearing the static
        // field lets a later register create a fresh one. With no application, the receiver stays
        // registered.
        if (arrayList.remove(this) && arrayList.size() == 0 && StorageHelper.storageReceiver != null) {
            Context application = ActivityTracker.getInstance().application;
            if (application != null) {
                application.unregisterReceiver(StorageHelper.storageReceiver);
                StorageHelper.storageReceiver = null;
            }
        }
    }

    // Lists a node's children in the background, then publishes them on the main thread.
    public final class LoadTask implements Runnable {
        /**
         * The node that was current when load was called; the main-thread step compares it with
         * currentNode to discard stale results.
         */
        public final FolderNode target;
        public final FolderNode node;
        public final boolean scrollReset;
        public final LatchFlag cancelSignal;

        public LoadTask(FolderNode target, FolderNode node, boolean scrollReset) {
            this.target = target;
            this.node = node;
            this.scrollReset = scrollReset;
            this.cancelSignal = new LatchFlag();
        }

        @Override
        public final void run() {
            if (!this.cancelSignal.isDone()) {
                List entries;
                FolderNode folderNode = this.node;
                if (folderNode.loaded) {
                    entries = folderNode.children;
                } else {
                    File file = new File(folderNode.path);
                    // A path that is not a directory ends the task with no callback, leaving the
                    // view unchanged.
                    if (!file.isDirectory()) {
                        return;
                    }
                    List arrayList2 = new ArrayList();
                    entries = arrayList2;
                    String[] fileNames = file.list();
                    // file.list() returns null on an I/O error, which yields an empty entry list.
                    if (fileNames != null) {
                        for (int i = 0; i < fileNames.length; i++) {
                            File file2 = new File(file, fileNames[i]);
                            // The theme decides which files become nodes; a null return skips the
                            // file.
                            FolderNode child = theme.createNode(folderNode, file2);
                            if (child != null) {
                                arrayList2.add(child);
                            }
                        }
                    }
                    Collections.sort(arrayList2, comparator);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Checked again on the main thread, since load may have cancelled this
                        // task after the listing finished.
                        if (!cancelSignal.isDone()) {
                            List list = entries;
                            // Children are cached on the node even when the result is stale; this
                            // task never sets loaded, so the folder is listed again on its next
                            // load.
                            synchronized (node) {
                                node.children = list;
                            }
                            StorageBrowserPresenter presenter = StorageBrowserPresenter.this;
                            if (Utils.objectsEqual(target, presenter.currentNode)) {
                                m_2 holder = presenter.settingsHolder;
                                if (holder != null) {
                                    int defaultIndex = ScanSettingActivity.DEFAULT_INDEX;
                                    ScanSettingActivity activity = (ScanSettingActivity) holder.owner;
                                    // While settingsHolder is set, an empty folder shows a toast
                                    // and keeps the current node, so callback is not notified.
                                    if (CollectionUtils.sizeOf(node.children) == 0) {
                                        ToastUtils.showToastRes(activity, R.string.no_subfolders);
                                        return;
                                    }
                                }
                                // Only here does the loaded node become current; the listener then
                                // gets it along with the scroll flag.
                                presenter.currentNode = node;
                                Object obj = presenter.callback;
                                if (obj != null) {
                                    StorageLoadListener storageLoadListener = (StorageLoadListener) obj;
                                    storageLoadListener.onNodeLoaded(node, scrollReset);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    // Expandable nodes first, then by name ignoring case.
    public static final class NodeNameComparator implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            // Expandable nodes sort before the others, then names compare ignoring case and must
            // not be null. E.g. folders "b" and "A" and a non-expandable "a" sort as A, b, a.
            StorageNode storageNode = (StorageNode) obj;
            StorageNode storageNode2 = (StorageNode) obj2;
            if (storageNode.isExpandable() && !storageNode2.isExpandable()) {
                return -1;
            }
            if (!storageNode.isExpandable() && storageNode2.isExpandable()) {
                return 1;
            }
            return storageNode.name.compareToIgnoreCase(storageNode2.name);
        }
    }
}
