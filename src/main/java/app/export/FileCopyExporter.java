/*
 * Writes a byte copy of the source to destFile on the file system, then registers that copy by its
 * path in MediaStore's external audio table. It returns true only when the insert yields a row
 * URI, whose id is stored in audioItem.id. Otherwise destFile is deleted and false is returned.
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
import app.util3.LogUtils;

import com.android.billingclient.api.u_2;
import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import notify.NotificationTheme;

public final class FileCopyExporter extends NotificationTheme {
    @Override // notify.NotificationTheme
    public final boolean processAudio(File sourceFile, File destFile, AudioItem audioItem) {
        FileUtils.createFile(destFile.getAbsolutePath(), true);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(destFile);
            StreamUtils.copyStream(fileInputStream, fileOutputStream);
        } catch (IOException unused) {
            boolean debug = LogUtils.DEBUG;
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(fileOutputStream);
            FileUtils.deleteRecursively(destFile);
            return false;
        } catch (Throwable th) {
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(fileOutputStream);
            throw th;
        }
        // On success both streams are closed before the MediaStore row is built.
        StreamUtils.closeQuietly(fileInputStream);
        StreamUtils.closeQuietly(fileOutputStream);
        Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try {
            ContentResolver contentResolver = ActivityTracker.getInstance().application.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", audioItem.title);
            contentValues.put("_display_name", destFile.getName());
            contentValues.put("mime_type", u_2.k(audioItem.path));
            // _data carries audioItem.path, while _size below is read from sourceFile rather than
            // destFile.
            contentValues.put("_data", audioItem.path);
            contentValues.put("_size", Long.valueOf(sourceFile.length()));
            contentValues.put("duration", Integer.valueOf(audioItem.duration));
            contentValues.put("album", audioItem.album);
            contentValues.put("artist", audioItem.artist);
            contentValues.put("date_modified", Long.valueOf(destFile.lastModified()));
            contentValues.put("is_music", Boolean.TRUE);
            // A null URI, or any exception during the insert, falls through to deleting destFile
            // and returning false.
            Uri uriInsert = contentResolver.insert(externalContentUri, contentValues);
            if (uriInsert != null) {
                // parseId reads the numeric id at the end of the new row's URI.
                audioItem.id = ContentUris.parseId(uriInsert);
                return true;
            }
        } catch (Exception unused) {
            boolean debug = LogUtils.DEBUG;
        }
        FileUtils.deleteRecursively(destFile);
        return false;
    }
}
