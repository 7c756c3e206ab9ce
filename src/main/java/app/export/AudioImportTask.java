/*
 * Finishes one recorded-audio import on whatever thread runs it. Recordings under 1000 ms are
 * deleted. Otherwise an AudioItem for the destination file is filled in and handed, with both
 * files, to the exporter's processAudio. Only when that returns true is the source deleted and the
 * item stored through AudioDao. In every case the callback is reached through an ActivityRunnable
 * posted to the main thread.
 */
package app.export;

import android.text.TextUtils;

import app.audio.ActivityRunnable;
import app.db3.AudioDao;
import app.events2.CoverRequest;
import app.util3.FileUtils;
import app.util3.MainThreadHandler;

import com.prisario.mix.data.AudioItem;

import java.io.File;

import notify.NotificationTheme;

public final class AudioImportTask implements Runnable {
    public final NotificationTheme exporter;
    public final String path;
    public final CoverRequest callback;
    public final int duration;
    public final String title;
    public final String destDir;

    public AudioImportTask(NotificationTheme exporter, String path, int duration, String title, String destDir, CoverRequest callback) {
        this.exporter = exporter;
        this.path = path;
        this.duration = duration;
        this.title = title;
        this.destDir = destDir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        File sourceFile = new File(path);
        AudioItem item = null;

        // Recordings shorter than one second are discarded.
        if (duration < 1000) {
            sourceFile.delete();
        } else {
            String sourcePath = sourceFile.getAbsolutePath();
            String itemTitle = title;

            // A null or empty title falls back to a name taken from the source path.
            if (TextUtils.isEmpty(itemTitle)) {
                itemTitle = FileUtils.getFileName(sourcePath, false);
            }

            String extension = FileUtils.getFileExtension(sourcePath, true);
            // The title and the extension are joined as they are, so any dot has to come from
            // getFileExtension.
            String fileName = new StringBuilder(itemTitle).append(extension).toString();
            File destFile = new File(destDir, fileName);

            item = new AudioItem();
            item.folder = destFile.getParent();
            item.title = itemTitle;
            item.duration = duration;
            item.album = "Unknown";
            item.artist = "Unknown";
            item.path = destFile.getAbsolutePath();
            item.date = System.currentTimeMillis();

            if (this.exporter.processAudio(sourceFile, destFile, item)) {
                sourceFile.delete();
                AudioDao.getInstance().insertItem(item);
            } else {
                // Clearing the item tells the callback that the import failed, and the source file
                // is kept.
                item = null;
            }
        }

        // This is posted on every path, carrying null for discarded or failed imports.
        MainThreadHandler.getInstance().post(new ActivityRunnable(callback, item, 1));
    }
}
