/*
 * Moves or renames the item from item.path to the item's own path. tryFastOperation tries
 * File.renameTo. execute is the Storage Access Framework fallback: it creates a missing target
 * folder, moves the document between folders on API 24+ and then renames it. Both methods count
 * success as the target file existing afterwards, and matchesPath also accepts the target path.
 */
package file.task;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import app.media3.AudioMediaItem;
import app.model.ItemInfo;
import app.storage2.SafUtils;
import app.util3.LatchFlag;

import java.io.File;

public class RenameOperation<T extends ItemInfo> extends FileOperationBase<T> {

    public RenameOperation(AudioMediaItem audioMediaItem) {
        super(audioMediaItem);
    }

    @Override
    public boolean execute(Context context, FileTask fileTask) {
        AudioMediaItem audioMediaItem = this.item;
        try {
            String path = audioMediaItem.item.path;
            // Source and target come from two different fields: item.item.path is the current
            // location and item.path is the destination.
            String targetPath = audioMediaItem.path;
            File file = new File(path);
            if(!file.exists()) {
                return false;
            }
            File newFile = new File(targetPath);
            // Only the final name component is passed to renameDocument; the folder change is
            // handled by the move.
            String name = newFile.getName();
            fileTask.awaitResume();
            LatchFlag flag = fileTask.cancelSignal;
            // A cancel after the pause check returns false before any document is touched.
            if(!(flag != null && flag.isDone())) {
                // Only the target's immediate parent is created, as a directory document under its
                // own parent's document URI, so that grandparent must already resolve.
                if(!newFile.getParentFile().exists()) {
                    DocumentsContract.createDocument(context.getContentResolver(), Uri.parse(SafUtils.toDocumentUri(context, newFile.getParentFile().getParent())), DocumentsContract.Document.MIME_TYPE_DIR, newFile.getParentFile().getName());
                }
                ContentResolver contentResolver = context.getContentResolver();
                Uri sourceDocRaw = Uri.parse(SafUtils.toDocumentUri(context, path));
                Uri sourceDir = Uri.parse(SafUtils.toDocumentUri(context, file.getParent()));
                Uri targetDir = Uri.parse(SafUtils.toDocumentUri(context, newFile.getParent()));
                boolean cross = !sourceDir.equals(targetDir);
                Uri sourceDoc;
                // moveDocument needs API 24, so below it, or when both folders are the same, the
                // source URI is renamed where it is. For example, /a/x.mp3 to /b/y.mp3 on API 26
                // is moved into /b and then renamed to y.mp3.
                if(!cross || Build.VERSION.SDK_INT < 24) {
                    sourceDoc = sourceDocRaw;
                } else {
                    sourceDoc = DocumentsContract.moveDocument(contentResolver, sourceDocRaw, sourceDir, targetDir);
                }
                DocumentsContract.renameDocument(contentResolver, sourceDoc, name);
                // The result comes from checking the file system, not from the return values of
                // the document calls.
                boolean out = new File(targetPath).exists();
                return out;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean matchesPath(String str) {
        AudioMediaItem audioMediaItem = this.item;
        // Accepts the item when the source starts with the given string or the target contains it
        // anywhere.
        return audioMediaItem.item.path.startsWith(str) || audioMediaItem.path.contains(str);
    }

    @Override
    public boolean tryFastOperation(FileTask fileTask) {
        AudioMediaItem audioMediaItem = this.item;
        File file = new File(audioMediaItem.item.path);
        if(!file.exists()) {
            return false;
        }
        // Pause and cancel are checked before the rename, so a cancel leaves the file untouched.
        fileTask.awaitResume();
        LatchFlag flag = fileTask.cancelSignal;
        if(flag != null && flag.isDone()) {
            return false;
        }
        File newFile = new File(audioMediaItem.path);
        if(file.renameTo(newFile)) {
            // renameTo returning true is confirmed by checking that the target exists.
            boolean out = new File(audioMediaItem.path).exists();
            return out;
        }
        return false;
    }
}
