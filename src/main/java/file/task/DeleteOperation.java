/*
 * Deletes the item's file, or the listed contents of a folder, and reports whether anything was
 * removed. For a plain file it makes one call to SafUtils.deleteFileAndEmptyParent. For a
 * directory it gets the folder's paths from MediaLibrary and deletes them one by one, checking
 * pause and cancel before each path. FileOperationBase.checkStatus calls tryFastOperation first
 * and uses execute only as the fallback.
 */
package file.task;

import android.content.Context;
import android.util.SparseArray;

import com.android.billingclient.api.u_2;

import filelib.MediaLibrary;
import app.media3.AudioMediaItem;
import app.model.ItemInfo;
import app.storage2.SafUtils;
import app.util3.LatchFlag;

import java.io.File;
import java.util.ArrayList;

public final class DeleteOperation<T extends ItemInfo> extends FileOperationBase<T> {

    public DeleteOperation() {
        super((AudioMediaItem)null);
        throw null;
    }

    public DeleteOperation(AudioMediaItem audioMediaItem) {
        super(audioMediaItem);
    }

    @Override
    public boolean execute(Context context, FileTask fileTask) {
        String path = this.item.item.path;
        int version = SafUtils.version;
        File file = new File(path);
        // A path that no longer exists counts as a failed delete, not as already done.
        if(!file.exists()) {
            return false;
        }
        if(!file.isDirectory()) {
            return SafUtils.deleteFileAndEmptyParent(context, path);
        }
        ArrayList folderPaths = MediaLibrary.getInstance().queryFolderPaths(path);
        // If MediaLibrary lists no paths for the folder, nothing is attempted and the result is
        // false.
        if(folderPaths.isEmpty()) {
            return false;
        }
        int deletedCount = 0;
        for(Object value: folderPaths) {
            String filePath = (String)value;
            SparseArray arr = FileTask.tasksById;
            // Blocks while the task is paused, then checks cancel, so both take effect between
            // single deletions; a cancel returns false even if earlier paths were already deleted.
            fileTask.awaitResume();
            LatchFlag flag = fileTask.cancelSignal;
            if(flag != null && flag.isDone()) {
                return false;
            }
            if(SafUtils.deleteFileAndEmptyParent(context, filePath)) {
                ++deletedCount;
            }
        }
        // True when at least one path was deleted: for example, three paths with one success gives
        // true.
        return deletedCount > 0;
    }

    @Override
    public boolean tryFastOperation(FileTask fileTask) {
        return u_2.f(this.item.item.path,  fileTask);
    }
}
