/*
 * Gathers a set of audio files into one folder and encodes them into a single preview.mp3 there.
 * getCacheFile picks the folder under the import directory, and buildPreview copies the sources in
 * oldest-first order, gives clashing names a counter, then feeds each copy into a native
 * AudioCodec encoder. The volatile cancelled flag is polled between files and between buffer reads
 * during copying, and between files during encoding, so another thread can stop the work early.
 * Errors on single files are printed and skipped, while an empty result throws
 * IllegalStateException to the caller.
 */
package app.importer;

import app.score.AppUtils;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.Callback;
import io.StreamUtils;

import com.prisario.audio.AudioCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PreviewEncoder {
    public boolean running;
    /**
     * Volatile so that a write from another thread is seen by the copy and encode loops without
     * other synchronization.
     */
    public volatile boolean cancelled;

    public static final class CancelException extends RuntimeException {
        public CancelException(String s) {
            super(s);
        }
    }

    public static File getCacheFile(String artist, String title) {
        File previewsDir = new File(AppUtils.importDir());
        // A plain file sitting where the directory should be is deleted, so that mkdirs can create
        // the directory.
        if (previewsDir.exists() && !previewsDir.isDirectory())
            FileUtils.deleteRecursively(previewsDir);
        if (!previewsDir.exists())
            previewsDir.mkdirs();
        String name = StringUtils.concat3(artist, "-", title);
        return new File(previewsDir, name);
    }

    /**
     * Each element of list must be a path String, since it is cast without a check.
     */
    public final void buildPreview(ArrayList list, File outDir) {
        ArrayList<File> fileList = new ArrayList<>(list.size());
        for (Object obj : list) {
            fileList.add(new File((String) obj));
        }
        // Copying, and later encoding, happens oldest-modified first, so this order sets the order
        // of the clips in the preview.
        Collections.sort(fileList, new LastModifiedComparator());

        // The output folder is emptied on every run, so files from an earlier preview are never
        // mixed in.
        if (outDir.exists())
            FileUtils.deleteRecursively(outDir);
        if (!outDir.exists())
            outDir.mkdirs();

        ArrayList<File> dstMp3List = new ArrayList<>();
        Map<String, Integer> dstNameMap = new HashMap<>();
        for (File srcFile : fileList) {
            if (cancelled)
                break;
            String srcName = srcFile.getName();
            Integer repeatTimes = dstNameMap.get(srcName);
            String dstName;
            // Duplicate names get a "(n)" counter before the extension
            if (repeatTimes != null) {
                // Example: three sources all named a.mp3 are stored as a.mp3, then with counter 2,
                // then with counter 3, because the map keeps the last count used for that source
                // name.
                repeatTimes = repeatTimes + 1;
                String fileName = FileUtils.getFileName(srcFile.getAbsolutePath(), false);
                String suffix = FileUtils.getFileExtension(srcFile.getAbsolutePath(), true);
                dstName = fileName + "(" + repeatTimes + ")" + suffix;
            } else {
                repeatTimes = 1;
                dstName = srcName;
            }
            dstNameMap.put(srcName, repeatTimes);
            File dstFile = new File(outDir, dstName);

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(dstFile);

                // 4 << 10 gives a 4096-byte buffer; the loop stops early once cancelled is set.
                byte[] buffer = new byte[4 << 10];
                int len;
                while (!cancelled && (len = fis.read(buffer)) > 0)
                    fos.write(buffer, 0, len);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A file that fails to copy is skipped and never reaches the encode list; the
                // finally block still closes both streams.
                continue;
            } finally {
                StreamUtils.closeQuietly(fis);
                StreamUtils.closeQuietly(fos);
            }

            // A copy named preview.mp3 is left out of the encode list because that name is used
            // for the output below.
            if (!"preview.mp3".equals(dstFile.getName()))
                dstMp3List.add(dstFile);
        }

        // Thrown outside the try below, so the caller sees this failure, while encoder failures
        // further on are only printed.
        if (dstMp3List.isEmpty())
            throw new IllegalStateException();

        // Encode all copied files one after another into a single preview
        File dstFile = new File(outDir, "preview.mp3");
        FileUtils.createFile(dstFile.getAbsolutePath(), true);
        Callback callback = new Callback(this, 3);

        long id = 0;
        try {
            id = AudioCodec.create(true);
            // A handle of 0 means the codec could not be created; release in the finally block is
            // skipped for it.
            if (id == 0)
                throw new IllegalStateException();

            // The output is set to 44100 Hz, 128000 bit/s and two channels before the encoder is
            // opened.
            AudioCodec.setParami(id, "key_sample_rate", 44100);
            AudioCodec.setParami(id, "key_bit_rate", 128000);
            AudioCodec.setParami(id, "key_channels", 2);

            if (!AudioCodec.openEncoder(id, dstFile.getAbsolutePath(), 2))
                throw new IllegalStateException();

            for (File srcFile : dstMp3List) {
                // The callback's target is read back as this encoder to check for cancellation
                // between files.
                if (((PreviewEncoder) callback.target).cancelled)
                    break;
                com.bumptech.glide.manager.b_2.F(id, srcFile, callback);
            }
            // Reached only when no exception occurred; release always runs once a handle was
            // created.
            AudioCodec.close(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (id != 0)
                AudioCodec.release(id);
        }
    }
}
