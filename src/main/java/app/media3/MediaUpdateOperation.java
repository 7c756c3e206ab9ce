/*
 * A RenameOperation whose hasStorageAccess writes the new file name into the item's MediaStore
 * row.
 */
package app.media3;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.model.ItemInfo;

import app.util3.FileUtils;
import app.util3.LogUtils;

import file.task.RenameOperation;

import java.io.File;

public final class MediaUpdateOperation<T extends ItemInfo> extends RenameOperation<T> {


    public MediaUpdateOperation(AudioMediaItem mediaItem) {
        super(mediaItem);
    }

    /**
     * Returns true only when the update changed at least one row; any exception returns false.
     */
    @Override
    public final boolean hasStorageAccess(Context context) {
        AudioMediaItem mediaItem = (AudioMediaItem) this.item;
        String pathName = mediaItem.path;
        boolean updated = false;
        try {
            Uri uri = mediaItem.getUri();
            boolean DEBUG = LogUtils.DEBUG;
            ContentValues values = new ContentValues();
            // _display_name gets the full last segment of item.path, and title gets what
            // FileUtils.getFileName returns for that path with false.
            values.put("_display_name", new File(pathName).getName());
            values.put("title", FileUtils.getFileName(pathName, false));
            updated = context.getContentResolver().update(uri, values, null, null) > 0 ? true : updated;
        } catch (Exception e) {
            boolean DEBUG = LogUtils.DEBUG;
            return false;
        }
        return updated;
    }
}
