/*
 * Runs one batch at a time on the thread pool and makes each Audio in it playable, reporting
 * progress to listeners on the main thread. runTranscode works on copies. For each one it tries,
 * with a single probe MediaPlayer, the original file, then a cached .wav in the Transcode folder,
 * and otherwise hands the item, that .wav and this manager to an external step. When the item ends
 * up on a .wav, its copy's path points there and mimeType keeps the old path. The first failure
 * ends the loop, cancellation ends it by throwing, and finally always frees the running flag and
 * the probe.
 */
package app.mixer2;

import android.media.MediaPlayer;

import app.score.StorageUtil;
import app.util.CommonUtils;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.MainThreadHandler;

import app.flags.BitFlags;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.thread.ThreadPool;

import transcode.TranscodeCallback;
import transcode.TranscodeException;

public final class TranscodeManager implements TranscodeCallback<Audio> {
   /**
    * Checked between the steps of each item and exposed through isCancelled. startTranscode clears
    * it only when a new run begins.
    */
   public boolean cancelled;
   /**
    * Static, so the cache sweep in cleanOldCache runs at most once per process.
    */
   public static boolean cleanedUp;
   public final ArrayList listeners = new ArrayList();
   /**
    * Claimed with getAndSet, so only one run can be active; it is cleared in runTranscode's
    * finally block.
    */
   public final AtomicBoolean running = new AtomicBoolean(false);

   public static void runTranscode(TranscodeManager manager, ArrayList audios) {
      // Works on copies so the caller's Audio objects are never changed.
      ArrayList batch = new ArrayList<>(audios.size());
      for (Audio audio : (ArrayList<Audio>) audios) {
         batch.add(audio.copy());
      }

      MediaPlayer probe = new MediaPlayer();

      try {
         for (Audio audio : (ArrayList<Audio>) batch) {
            // Cancelling throws, which skips the batch notice while the finally block still runs.
            if (manager.cancelled) {
               throw new IllegalStateException();
            }

            FileUtils.getFileExtension(audio.path, false);
            // Files the player can already open are kept as they are.
            if (!audio.path.endsWith("wma") && probeDuration(probe, audio.path, audio)) {
               continue;
            }

            if (manager.cancelled) {
               throw new IllegalStateException();
            }

            String wavPath = buildTranscodePath(audio);
            File wavFile = new File(wavPath);
            if (wavFile.exists() && probeDuration(probe, wavFile.getAbsolutePath(), audio)) {
               // The original path is kept in mimeType when the copy is pointed at the .wav.
               audio.mimeType = audio.path;
               audio.path = wavFile.getAbsolutePath();
               continue;
            }

            if (manager.cancelled) {
               throw new IllegalStateException();
            }

            try {
               MainThreadHandler.getInstance().post(new NotifyStartTask(manager, audio));
               new com.android.billingclient.api.x_2().c(audio, wavFile, new CommonUtils(), manager);
               audio.mimeType = audio.path;
               audio.path = wavFile.getAbsolutePath();
               continue;
            } catch (TranscodeException e) {
               // After cancellation the exception is rethrown, so no failure notice is posted.
               if (manager.cancelled) {
                  throw e;
               }

               MainThreadHandler.getInstance().post(new NotifyFailTask(manager, audio));
            }

            // Reached only after a failure, so the remaining copies keep their original paths but
            // are still reported in the batch.
            break;
         }

         MainThreadHandler.getInstance().post(new NotifyBatchTask(manager, batch));
      } finally {
         // The batch has ended (done, failed or cancelled): a new one may start.
         manager.running.set(false);
         MainThreadHandler.getInstance().post(new NotifyAllDoneTask(manager));
         try {
            probe.reset();
            probe.release();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Resets the player on both paths so the same probe can be reused for the next file. The
    * duration is written only when preparing succeeds.
    */
   public static boolean probeDuration(MediaPlayer player, String path, Audio audio) {
      try {
         player.setDataSource(path);
         player.prepare();
         audio.duration = player.getDuration();
         player.reset();
         return true;
      } catch (Exception e) {
         player.reset();
         return false;
      }
   }

   public static void cleanOldCache() {
      if (!cleanedUp) {
         cleanedUp = true;

         try {
            File cacheDir = new File(StorageUtil.getStorageRoot() + "Transcode/");
            File[] entries = cacheDir.listFiles();
            long now = (new Date()).getTime();
            if (entries != null) {
               for(int i = 0; i < entries.length; ++i) {
                  // Remove cached files older than five days.
                  if (now - entries[i].lastModified() > 432000000L) {
                     FileUtils.deleteRecursively(entries[i]);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Creates the Transcode folder when missing and builds the target from BitFlags.getBaseName of
    * the source path plus .wav.
    */
   public static String buildTranscodePath(Audio audio) {
      String fileName = BitFlags.getBaseName(audio.path);
      String parentPath = StorageUtil.getStorageRoot() + "Transcode/";
      File parentDir = new File(parentPath);
      if (!parentDir.exists()) {
         parentDir.mkdirs();
      }

      return StringUtils.concat3(parentPath, fileName, ".wav");
   }

   /**
    * An empty list is ignored, and a request made while a run is active is dropped rather than
    * queued.
    */
   public final void startTranscode(ArrayList audios) {
      if (!audios.isEmpty()) {
         boolean alreadyRunning = running.getAndSet(true);
         if (!alreadyRunning) {
            this.cancelled = false;
            ThreadPool.getInstance().execute(new com.android.billingclient.api.k_2(this, audios));
         }
      }
   }

   @Override
   public final void onItemTranscoded(int index, Audio audio) {
      MainThreadHandler.getInstance().post(new NotifyFinishTask(this, audio, index));
   }

   @Override
   public final boolean isCancelled() {
      return cancelled;
   }

   public interface TranscodeListener {
      void onItemStart(Audio audio);

      void onItemFinished(int index, Audio audio);

      void onItemFailed(Audio audio);

      void onBatchFinished(ArrayList audios);

      void onAllFinished();
   }
}
