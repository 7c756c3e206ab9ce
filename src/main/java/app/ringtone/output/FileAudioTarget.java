/*
 * Writes a clip to a plain file at audio.path after first registering it in MediaStore. audio must
 * be set before either open method. createOutput returns a file stream, while openPath creates the
 * file and returns its path for the caller to write. finish closes the stream. On failure it
 * deletes the MediaStore row, the file and the AudioManager2 entry; on success it records the size
 * and asks the media scanner to index the file.
 */
package app.ringtone.output;

import io.StreamUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.mixer2.ClipboardEvents;
import database.AudioManager2;
import app.ringtone.RingtoneUtils;
import app.util3.FileUtils;

/**
 * 输出到普通文件
 */
public final class FileAudioTarget implements AudioOutputTarget {

    public Audio audio;
    public Uri uri;
    public FileOutputStream stream;

    @Override
    public OutputStream createOutput(Context context) throws FileNotFoundException {
        // The MediaStore row is inserted before the file exists, and its id becomes audio.id.
        uri = RingtoneUtils.insertRingtoneToMediaStore(context, audio);
        if (uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        FileUtils.createFile(audio.path, true);
        stream = new FileOutputStream(audio.path);
        audio.id = (int) ContentUris.parseId(uri);
        return stream;
    }

    @Override
    public String openPath(Context context) {
        uri = RingtoneUtils.insertRingtoneToMediaStore(context, audio);
        if (uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        FileUtils.createFile(audio.path, true);
        audio.id = (int) ContentUris.parseId(uri);
        return audio.path;
    }

    @Override
    public void finish(Context context, boolean writeOk) {
        StreamUtils.closeQuietly(stream);
        // A null uri means no row was ever inserted, so there is nothing to undo beyond closing
        // the stream.
        if (uri == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        if (!writeOk) {
            cr.delete(uri, null, null);
            FileUtils.deleteRecursively(new File(audio.path));
            AudioManager2.getInstance().remove(audio.path);
            ClipboardEvents.getInstance().notifyChanged();
            return;
        }
        // The size is read after the stream was closed above, so it counts every byte written.
        audio.size = new File(audio.path).length();
        MediaScannerConnection.scanFile(
                context,
                new String[]{audio.path},
                null,
                null
        );
    }
}
