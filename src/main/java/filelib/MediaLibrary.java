/*
 * Lazily created singleton around the application's ContentResolver that looks up MediaStore file
 * rows in one folder and returns their _data paths. The application is read from ActivityTracker,
 * so it must be set there before the first getInstance call.
 */
package filelib;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.score.StorageUtil;

import app.util3.ActivityTracker;

public final class MediaLibrary {
    public static final Uri audioUri;
    public static MediaLibrary instance;
    public static final Uri filesUri;
    public static final Uri imagesUri;
    public static final Uri videoUri;
    public final Application app = ActivityTracker.getInstance().application;
    public final ContentResolver resolver;

    static {
        filesUri = MediaStore.Files.getContentUri("external");
        imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        "dev_".concat(MediaLibrary.class.getSimpleName());
    }

    public MediaLibrary() {
        this.resolver = this.app.getContentResolver();
    }

    public static MediaLibrary getInstance() {
        if (instance == null) {
            synchronized (MediaLibrary.class) {
                if (instance == null) {
                    instance = new MediaLibrary();
                }
            }
        }
        return MediaLibrary.instance;
    }

    /**
     * Returns the paths as Strings, or an empty list when the cursor is null or the query throws,
     * the exception being only printed. new File(...).getPath() drops a trailing separator, so
     * "/sdcard/DCIM/" and "/sdcard/DCIM" give the same bucket_id argument.
     */
    public final ArrayList queryFolderPaths(String folderPath) {
        ArrayList list = new ArrayList();
        // MediaStore's bucket_id is the hash code of the lower-cased folder path
        String[] selectionArgs = new String[]{String.valueOf(new File(folderPath).getPath().toLowerCase().hashCode())};
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_data"};
            // Only the _data column is requested, matched on bucket_id, with no sort order.
            cursor = this.resolver.query(MediaLibrary.filesUri, projection, "bucket_id=?", selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("_data")));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs whether or not the query threw, so the cursor is released on every path.
            StorageUtil.closeQuietly(cursor);
        }
        return list;
    }
}
