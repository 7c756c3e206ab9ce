/*
 * Runs one audio save at a time. save marks the saver busy, tells listeners onSaveStart, then
 * picks a writer by the request's class on a ThreadPool worker. Each writer builds segments
 * through AppUtils, writes them, fills an Audio and posts NotifySaveRunnable to the main-thread
 * handler with a code from 1 to 4. A thrown exception instead posts NotifyFailedRunnable. The busy
 * flag is cleared after either outcome, and calls made while busy are dropped, not queued.
 */
package app.mixer2;

import audio.codec.AudioLoader;
import audio.codec.Segment;
import io.StreamUtils;
import app.ringtone.output.AudioOutputTarget;
import app.ringtone.output.FileAudioTarget;
import app.ringtone.output.MediaStoreAudioTarget;
import app.ringtone.RingtoneUtils;
import app.score.AppUtils;
import app.score.StorageUtil;
import app.thread.ThreadPool;
import app.util3.FileUtils;
import app.util3.MainThreadHandler;

import android.content.Context;
import android.os.Build;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RingtoneSaver
{

    // All registered callback listeners
    public final ArrayList listeners;

    /**
     * Main-thread handler through which every listener notification is posted.
     */
    public final MainThreadHandler taskRunner;

    public static RingtoneSaver instance;

    /**
     * True from a successful getAndSet in save until the worker finishes.
     */
    public final AtomicBoolean saving;

    public RingtoneSaver()
    {
        this.saving = new AtomicBoolean(false);
        this.taskRunner = MainThreadHandler.getInstance();
        this.listeners = new ArrayList();
    }

    /**
     * Passing the source path as both arguments to tempCutPath keeps the output off the file being
     * read; for example, a source of temp_cut.mp3 is written to temp_cut_2.mp3. False as the last
     * flag gives the same drop behaviour as the recording modes other than 1.
     */
    public static void saveCut(RingtoneSaver saver, CutRequest cutRequest) throws IOException
    {
        AudioLoader audioLoader = cutRequest.loader;
        String extension = FileUtils.getFileExtension(audioLoader.file.getPath(), true);
        ArrayList buildSegments = AppUtils.buildSegments(cutRequest.loader, cutRequest.start, cutRequest.end, cutRequest.fadeLength, false);
        String outputPath = tempCutPath(cutRequest.loader.file.getPath(), cutRequest.loader.file.getPath(), extension);
        Audio audio = buildAudio(cutRequest.loader, cutRequest.title, buildSegments, outputPath);
        saver.taskRunner.post(new NotifySaveRunnable(saver, audio, 1));
    }

    /**
     * The output name avoids both the main loader's file and the first segment's file;
     * temp_cut.mp3 and temp_cut_2.mp3 lead to temp_cut_3.mp3. An empty segment list throws at
     * get(0), which save reports as a failure. gain fills the argument slot that the other
     * appendSegments callers give fadeLength.
     */
    public static void saveMix(RingtoneSaver ringtoneSaver, MixRequest mixRequest) throws IOException
    {
        ArrayList buildSegments;
        AudioLoader audioLoader = mixRequest.loader;
        String extension = FileUtils.getFileExtension(audioLoader.file.getPath(), true);
        String outputPath = tempCutPath(mixRequest.loader.file.getPath(), ((Segment) mixRequest.segments.get(0)).loader.file.getPath(), extension);
        buildSegments = AppUtils.appendSegments(mixRequest.loader, mixRequest.start, mixRequest.gain, mixRequest.segments);
        Audio audio = buildAudio(mixRequest.loader, mixRequest.title, buildSegments, outputPath);
        ringtoneSaver.taskRunner.post(new NotifySaveRunnable(ringtoneSaver, audio, 2));
    }

    /**
     * Writes the final file into the save directory, named by the title plus the source's
     * extension, and posts code 3. It uses MediaStore on API 30 and later and a plain file target
     * before that. Unlike the other writers, it fills the folder, artist, album and type fields
     * and measures duration with rangeEnd rather than frameLength.
     */
    public static void createRecording(RingtoneSaver saver, Context context, RecordRequest recordRequest)
    {
        AudioLoader audioLoader = recordRequest.loader;
        String path = audioLoader.file.getPath();
        boolean success = true;
        String extension = FileUtils.getFileExtension(path, true);
        String mainPath = StorageUtil.getSaveDirPath() + recordRequest.title + extension;

        Audio audio = new Audio();
        audio.id = -1L;
        String title = audio.title = recordRequest.title;
        audio.path = mainPath;
        audio.size = 1024L;
        audio.folderName = RingtoneUtils.getInitials(title);
        audio.extension = FileUtils.getFileExtension(mainPath, false);
        audio.folder = new File(mainPath).getParent();
        audio.artist = "RingtoneMaker";
        audio.album = "RingtoneMaker";
        audio.audioType = recordRequest.gain;
        audio.sourceType = 1;
        // Output type 1 is the cut's place in the output list (2 merge, 3 mix, 6 convert).
        audio.outputType = 1;
        audio.state = 0;
        audio.date = new Date().getTime();

        // start holds the duration, end and fadeLength the clip edges. Mode 3 inserts the request
        // segments at fadeLength. Other modes cut end..fadeLength, which mode 1 keeps (true as
        // the last flag) and the others drop.
        int mode = recordRequest.mode;
        ArrayList segments;
        if (mode == 3)
        {
            segments = AppUtils.appendSegments(recordRequest.loader, recordRequest.start, recordRequest.fadeLength, recordRequest.segments);
        }
        else
        {
            segments = AppUtils.buildSegments(audioLoader, recordRequest.start, recordRequest.end, recordRequest.fadeLength, mode == 1);
        }

        AudioOutputTarget fileAudioTarget;
        // Both target kinds receive the same Audio. The write goes to the stream from
        // createOutput, and finish is called with the outcome afterwards.
        if (Build.VERSION.SDK_INT >= 30)
        {
            MediaStoreAudioTarget mediaStoreTarget = new MediaStoreAudioTarget();
            fileAudioTarget = mediaStoreTarget;
            mediaStoreTarget.audio = audio;
        }
        else
        {
            FileAudioTarget fileTarget = new FileAudioTarget();
            fileAudioTarget = fileTarget;
            fileTarget.audio = audio;
        }
        int audioLength;
        try
        {
            // Any exception from writing becomes an IllegalStateException with success cleared.
            // The outer catch then calls finish with false and rethrows, and save turns that into
            // NotifyFailedRunnable. On success, finish runs once with true outside the try.
            try
            {
                audioLoader.writeSegments(fileAudioTarget.createOutput(context), mainPath, segments);
                Iterator it = segments.iterator();
                audioLength = 0;
                while (it.hasNext())
                {
                    // Duration in ms is the sum of the segments' lengths (rangeEnd), so 1000 + 500
                    // gives 1500.
                    audioLength += ((Segment) it.next()).rangeEnd;
                }
            }
            catch (Exception e)
            {
                success = false;
                throw new IllegalStateException("Failed to create Record entity.");
            }
        }
        catch (Throwable th)
        {
            fileAudioTarget.finish(context, success);
            throw th;
        }
        fileAudioTarget.finish(context, true);
        audio.duration = audioLength;
        NotifySaveRunnable runnable = new NotifySaveRunnable(saver, audio, 3);
        saver.taskRunner.post(runnable);
    }

    /**
     * Writes to the fixed temp_preview file, so each preview replaces the previous one, and posts
     * code 4. The Audio title is the request output plus " - clip".
     */
    public static void savePreview(RingtoneSaver saver, PreviewRequest previewRequest) throws IOException
    {
        AudioLoader audioLoader = previewRequest.loader;
        String extension = FileUtils.getFileExtension(audioLoader.file.getPath(), true);
        String str = StorageUtil.getInternalFilesDirPath() + "temp_preview" + extension;
        ArrayList arrayList = AppUtils.appendSegments(previewRequest.loader, previewRequest.start, previewRequest.fadeLength, previewRequest.segments);
        Audio audio = buildAudio(previewRequest.loader, previewRequest.output, arrayList, str);
        NotifySaveRunnable runnable = new NotifySaveRunnable(saver, audio, 4);
        saver.taskRunner.post(runnable);
    }

    /**
     * Deletes every entry in the internal files directory whose name starts with temp_, which
     * covers the cut and preview outputs. A missing directory gives null from listFiles, and any
     * exception is ignored.
     */
    public static void cleanTempFiles()
    {
        try
        {
            File[] listFiles = new File(StorageUtil.getInternalFilesDirPath()).listFiles();
            if (listFiles != null)
            {
                for (File file : listFiles)
                {
                    if (file.getName().startsWith("temp_"))
                    {
                        FileUtils.deleteRecursively(file);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Creates the file, streams the segments into it, then sums frameLength for the duration; for
     * example, 300 and 200 give 500. The stream is closed in finally even when writing throws, and
     * the size is read from disk only after closing. Write errors propagate to the caller.
     */
    public static Audio buildAudio(AudioLoader audioLoader, String str, ArrayList arrayList, String str2) throws IOException
    {
        Audio audio = new Audio();
        audio.id = -1L;
        audio.title = str + " - clip";
        audio.path = str2;
        int i = 0;
        audio.extension = FileUtils.getFileExtension(str2, false);
        FileOutputStream fileOutputStream = null;
        try
        {
            FileUtils.createFile(str2, true);
            fileOutputStream = new FileOutputStream(str2);
            audioLoader.writeSegments(fileOutputStream, str2, arrayList);
            Iterator it = arrayList.iterator();
            while (it.hasNext())
            {
                i += ((Segment) it.next()).frameLength;
            }
        }
        finally
        {
            StreamUtils.close(fileOutputStream);
        }
        audio.duration = i;
        audio.size = new File(str2).length();
        return audio;
    }

    /**
     * Lazily creates the single saver, taking the class lock only while the field is null.
     */
    public static RingtoneSaver getInstance()
    {
        if (instance == null)
        {
            synchronized (RingtoneSaver.class)
            {
                if (instance == null)
                {
                    instance = new RingtoneSaver();
                }
            }
        }
        return instance;
    }

    /**
     * Picks temp_cut, or temp_cut_2 when str is temp_cut, and switches to temp_cut_3 (temp_cut_2
     * when str is temp_cut_3) if the pick equals str2. For example, str temp_cut.mp3 with str2
     * temp_cut_2.mp3 gives temp_cut_3.mp3.
     */
    public static String tempCutPath(String str, String str2, String str3)
    {
        String str4 = StorageUtil.getInternalFilesDirPath() + "temp_cut" + str3;
        String str5 = StorageUtil.getInternalFilesDirPath() + "temp_cut_2" + str3;
        String str6 = str4.equals(str) ? str5 : str4;
        if (str5.equals(str))
        {
        }
        if (str6.equals(str2))
        {
            String str7 = StorageUtil.getInternalFilesDirPath() + "temp_cut_3" + str3;
            return str7.equals(str) ? str5 : str7;
        }
        return str6;
    }

    /**
     * Calls onSaveStart on each listener on the main thread. From another thread it posts itself
     * to taskRunner and rechecks there.
     */
    public final void dispatchListeners()
    {
        if (ThreadPool.isMainThread())
        {
            for (SaveListener listener : (ArrayList<SaveListener>) this.listeners)
            {
                listener.onSaveStart();
            }
            return;
        }
        final Runnable b = new Runnable()
        {
            public final void run()
            {
                RingtoneSaver.this.dispatchListeners();
            }
        };
        this.taskRunner.post(b);
    }

    public final void save(final Context context, final SaveRequest request)
    {
        // getAndSet returns the previous value, so only a caller that finds false proceeds. A call
        // made during a running save returns without any listener callback.
        if (!this.saving.getAndSet(true))
        {
            dispatchListeners();
            ThreadPool.getInstance().execute(new Runnable()
            {
                public final void run()
                {
                    SaveRequest saveRequest = request;
                    RingtoneSaver saver = RingtoneSaver.this;
                    try
                    {
                        // A request of any other class falls through all branches: nothing is
                        // posted, but the flag is still cleared.
                        if (saveRequest instanceof CutRequest)
                        {
                            RingtoneSaver.saveCut(saver, (CutRequest) saveRequest);
                        }
                        else if (saveRequest instanceof MixRequest)
                        {
                            RingtoneSaver.saveMix(saver, (MixRequest) saveRequest);
                        }
                        else if (saveRequest instanceof RecordRequest)
                        {
                            RingtoneSaver.createRecording(saver, context.getApplicationContext(), (RecordRequest) saveRequest);
                        }
                        else if (saveRequest instanceof PreviewRequest)
                        {
                            RingtoneSaver.savePreview(saver, (PreviewRequest) saveRequest);
                        }
                    }
                    catch (Exception e)
                    {
                        NotifyFailedRunnable failed = new NotifyFailedRunnable(saver);
                        saver.taskRunner.post(failed);
                    }
                    // Cleared after success and after a caught failure alike, so the next save can
                    // start.
                    saver.saving.set(false);
                }
            });
        }
    }

    /**
     * onSaveProgress receives the Audio with its writer code (1 cut, 2 mix, 3 record, 4 preview);
     * onSaveFinish is posted only from the failure path.
     */
    public interface SaveListener
    {
        void onSaveStart();

        void onSaveProgress(int i, Audio audio);

        void onSaveFinish();
    }

    public static final class MixRequest extends SaveRequest
    {
        public ArrayList segments;

        public String title;

        public int gain;
    }

    public static final class RecordRequest extends SaveRequest
    {
        public ArrayList segments;

        public String title;

        public int gain;

        public int mode;
    }

    public static final class CutRequest extends SaveRequest
    {
        public String title;
    }

    public static final class PreviewRequest extends SaveRequest
    {
        public ArrayList segments;

        public String output;
    }

    /**
     * Writers read these fields differently. saveCut and non-mode-3 recordings pass start, end and
     * fadeLength to buildSegments. Previews and mode-3 recordings pass start and fadeLength to
     * appendSegments, and saveMix uses start with the MixRequest gain.
     */
    public static abstract class SaveRequest
    {
        public AudioLoader loader;

        public int start;

        public int end;

        public int fadeLength;
    }
}
