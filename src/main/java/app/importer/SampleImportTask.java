/*
 * Runnable that imports a sample set: it prepares the cache folder for the artist and title,
 * builds the preview audio there, loads a SamplerGroup from the folder, and then posts a
 * SamplerTask carrying the result to the main thread. Cancellation, detected through the loader's
 * flag, deletes the folder without a message. Any other failure shows the import_failed toast and
 * also deletes the folder. The SamplerTask is posted in every case, with a null group when loading
 * failed.
 */
package app.importer;

import android.content.Context;

import com.prisario.mix.samples.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;

import app.util3.FileUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;
import audio.SamplerTask;
import app.flags.BitFlags;

public final class SampleImportTask implements Runnable {

    public final com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2 callback;
    public final Context context;
    public final ArrayList files;
    public final String artist;
    public final String title;
    public final PreviewEncoder loader;

    public SampleImportTask(PreviewEncoder loader, Context context, ArrayList files, String artist,
                            String title, com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2 callback) {
        this.loader = loader;
        this.context = context;
        this.files = files;
        this.artist = artist;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList files = this.files;
        String artist = this.artist;
        String title = this.title;
        PreviewEncoder loader = this.loader;

        SamplerGroup group = null;
        File cacheFile = null;
        Context appContext = context.getApplicationContext();
        try {
            cacheFile = PreviewEncoder.getCacheFile(artist, title);
            loader.buildPreview(files, cacheFile);
            group = BitFlags.loadSamplerGroup(artist, title, cacheFile);
            // A null group counts as a failure only when not cancelled, so a cancelled run goes
            // through the silent branch.
            if (group == null && !loader.cancelled)
                throw new RuntimeException("Load failed!");
            // Checked after loading as well, so a cancel that arrives while loadSamplerGroup runs
            // still discards the folder.
            if (loader.cancelled)
                throw new PreviewEncoder.CancelException("Load cancel!");
        } catch (PreviewEncoder.CancelException e) {
            FileUtils.deleteRecursively(cacheFile);
        } catch (Exception e) {
            ToastUtils.showToastRes(appContext, R.string.import_failed);
            FileUtils.deleteRecursively(cacheFile);
        }
        // Posted after both success and failure; group is null when an exception came from
        // loadSamplerGroup or an earlier step.
        MainThreadHandler.getInstance().post(new SamplerTask(loader, 1, callback, group));
    }
}
