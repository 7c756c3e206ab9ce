/*
 * Writes through MediaStore instead of a file path. It first inserts a pending row carrying
 * relative_path and metadata, then streams the source into that row's output stream, and finally
 * clears the pending flag. On success the row id goes into audioItem.id. After an IOException the
 * pending row is deleted and false is returned.
 */
package app.export;

import io.StreamUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import app.util3.ActivityTracker;
import app.util3.FileUtils;

import com.android.billingclient.api.u_2;
import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import notify.NotificationTheme;

public final class MediaStoreExporter extends NotificationTheme {
    @Override // notify.NotificationTheme
    public final boolean processAudio(File sourceFile, File destFile, AudioItem audioItem) {
        ContentResolver contentResolver = ActivityTracker.getInstance().application.getContentResolver();
        OutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        Uri uri = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", audioItem.title);
            contentValues.put("_display_name", destFile.getName());
            // relative_path is derived from audioItem.path, not from destFile.
            String relativePath = FileUtils.getRelativeSdcardDir(audioItem.path);
            long currentTimeMillis = System.currentTimeMillis();
            contentValues.put("relative_path", relativePath);
            contentValues.put("mime_type", u_2.k(audioItem.path));
            contentValues.put("_size", Long.valueOf(sourceFile.length()));
            contentValues.put("duration", Integer.valueOf(audioItem.duration));
            contentValues.put("album", audioItem.album);
            contentValues.put("artist", audioItem.artist);
            contentValues.put("is_music", Boolean.TRUE);
            // MediaStore date columns take seconds, hence the division of the millisecond clock by
            // 1000.
            contentValues.put("date_added", Long.valueOf(currentTimeMillis / 1000));
            contentValues.put("date_modified", Long.valueOf(currentTimeMillis / 1000));
            // 86400000 ms is one day, so the pending row is set to expire a day after insertion if
            // it is never finished.
            contentValues.put("date_expires", Long.valueOf((currentTimeMillis + 86400000) / 1000));
            contentValues.put("is_pending", 1);
            uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            // No row was created, so there is nothing to clean up.
            if (uri == null) {
                return false;
            }
            outputStream = contentResolver.openOutputStream(uri);
            fileInputStream = new FileInputStream(sourceFile);
            StreamUtils.copyStream(fileInputStream, outputStream);
            // The values are cleared so that the update changes only is_pending and date_expires,
            // publishing the item and removing its expiry.
            contentValues.clear();
            contentValues.put("is_pending", 0);
            contentValues.putNull("date_expires");
            contentResolver.update(uri, contentValues, null, null);
            audioItem.id = ContentUris.parseId(uri);
            return true;
        } catch (IOException unused) {
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(fileInputStream);
        }
        // Remove the pending entry left behind by the failed copy.
        if (uri != null) {
            try {
                // Failures while deleting are ignored, and false is returned either way.
                contentResolver.delete(uri, null, null);
            } catch (Exception unused) {
            }
        }
        return false;
    }
}
