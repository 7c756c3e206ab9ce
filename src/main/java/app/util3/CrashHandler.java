/*
 * Handles uncaught exceptions. When enabled and given a context, it saves the throwable's stack
 * trace as a text file under the public Documents folder, in <package>/error/, and then kills the
 * process. Below Android R the file is written directly. From R on it is inserted through
 * MediaStore as a pending entry, filled, then published.
 */
package app.util3;

import android.util.Log;
import app.consent.Utils;
import io.StreamUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public volatile static CrashHandler instance = null;

    /**
     * When false nothing is saved, but the process is still killed.
     */
    public boolean enabled;

    /**
     * Supplies the package name and the content resolver; when it is null nothing is saved.
     */
    public Context context;

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        if (enabled && e != null) {
            String throwText = Log.getStackTraceString(e);
            if (context != null && throwText != null) {
                String storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                String path = storageRoot + "/" + context.getPackageName() + "/error/";
                long dateValue = System.currentTimeMillis();
                // The pattern yyyy_MM_dd_HH_mm_ss tells crash files apart down to the second and
                // sorts them by time.
                String dateString = TimeUtils.formatDate(dateValue, "yyyy_MM_dd_HH_mm_ss");
                File file = new File(path, androidx.concurrent.futures.a_2.b("Crash_" + dateString, ".txt"));
                String absolutePath = file.getAbsolutePath();
                // Before R the path is created and the text written as a plain file; from R on the
                // MediaStore branch is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    FileUtils.createFile(absolutePath, true);
                    StreamUtils.writeText(file, throwText, false);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "Crash_" + dateString);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                    String relativePath = FileUtils.getRelativeSdcardDir(absolutePath);
                    // A MediaStore record is made only when getRelativeSdcardDir returns something
                    // other than the unchanged absolute path; otherwise nothing is saved on R and
                    // above.
                    if (!Utils.objectsEqual(absolutePath, relativePath)) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                        // 添加记录到媒体数据库
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                        values.put(MediaStore.MediaColumns.SIZE, throwText.length());
                        // MediaStore date columns hold seconds, so the millisecond clock is
                        // divided by 1000.
                        values.put(MediaStore.MediaColumns.DATE_ADDED, dateValue / 1000L);
                        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateValue / 1000L);
                        // Expiry is set one day (86400000 ms) ahead, so an entry left pending can
                        // be removed later.
                        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (dateValue + 86400000L) / 1000L);
                        // A pending entry stays hidden from other apps until the write finishes.
                        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        ContentResolver resolver = context.getContentResolver();
                        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                        if (uri != null) {
                            OutputStream output = null;
                            ByteArrayInputStream input = null;
                            try {
                                byte[] bytes = throwText.getBytes();
                                output = resolver.openOutputStream(uri);
                                input = new ByteArrayInputStream(bytes);
                                StreamUtils.copy(input, output, null);
                            } catch (IOException e1) {
                            } finally {
                                StreamUtils.closeQuietly(input);
                                StreamUtils.closeQuietly(output);
                            }
                            // Values are cleared first so that the update only clears the pending
                            // flag and the expiry, which publishes the file and keeps it.
                            values.clear();
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                            resolver.update(uri, values, null, null);
                        }
                    }
                }
            }
        }
        // Ends the process after the save attempt, or at once when saving is skipped.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
