/*
 * Holds the AudioMediaItem for one operation and decides its status code in checkStatus. The check
 * runs in order: the scoped-storage check, then the subclass's tryFastOperation, then path and
 * saved-URI checks, and last the subclass's execute.
 */
package file.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.media3.AudioMediaItem;
import app.model.ItemInfo;
import app.storage2.PrefsHolder;

import java.util.ArrayList;

public abstract class FileOperationBase<T extends ItemInfo> implements FileOperation<T> {

    /**
     * Owner of both paths: item.path is the source, and RenameOperation also reads the top-level
     * path as its target.
     */
    public final AudioMediaItem item;

    public FileOperationBase(AudioMediaItem audioMediaItem) {
        this.item = audioMediaItem;
    }

    public abstract boolean execute(Context context, FileTask fileTask);

    /**
     * Returns 0 when the operation succeeded, 1 when it failed and 2 when
     * access to the document tree has to be granted first.
     */
    @Override
    public final int checkStatus(Context context, boolean canRequest, FileTask fileTask) {
        // An empty source path fails at once, before any storage checks.
        if (TextUtils.isEmpty(this.item.item.path)) {
            return 1;
        }
        boolean isAndroid11 = Build.VERSION.SDK_INT >= 30;
        if (isAndroid11) {
            // On API 30+ without legacy storage or all-files access, the result depends only on
            // hasStorageAccess, which returns false here, so the status is 1 unless a subclass
            // overrides it.
            if (!(Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager())) {
                return hasStorageAccess(context) ? 0 : 1;
            }
        }
        // If the fast operation succeeds the status is 0, and no document-tree access is needed.
        if (tryFastOperation(fileTask)) {
            return 0;
        }
        ArrayList storagePaths = (ArrayList) com.bumptech.glide.manager.b_2.A(context);
        // Fails with 1 if the returned list has fewer than two entries, or if matchesPath rejects
        // the string returned for the context.
        if (storagePaths.isEmpty() || storagePaths.size() < 2 || !matchesPath(com.bumptech.glide.manager.b_2.t(context))) {
            return 1;
        }
        SharedPreferences prefs = PrefsHolder.getInstance().prefs;
        // With no saved "key_document_uri", the status is 2 so the caller can ask for access
        // before execute runs.
        if (TextUtils.isEmpty(prefs.getString("key_document_uri", null))) {
            return 2;
        }
        boolean done = execute(context, fileTask);
        // When execute fails, canRequest decides the code: 2 if another request is allowed,
        // otherwise 1.
        if (done || !canRequest) {
            return done ? 0 : 1;
        }
        return 2;
    }

    /**
     * Default used by the API 30+ branch; returning false makes that branch report failure.
     */
    public boolean hasStorageAccess(Context context) {
        return false;
    }

    /**
     * Plain prefix match on the source path; RenameOperation also matches on the target path.
     */
    public boolean matchesPath(String str) {
        return this.item.item.path.startsWith(str);
    }

    @Override
    public final T getData() {
        return (T)this.item;
    }

    @Override
    public final String getPath() {
        return this.item.item.path;
    }

    public abstract boolean tryFastOperation(FileTask fileTask);
}
