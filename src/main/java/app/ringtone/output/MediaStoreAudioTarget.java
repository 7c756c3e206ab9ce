/*
 * Writes a clip through a MediaStore row instead of a direct file. createOutput opens an output
 * stream on the row's uri. openPath opens a writable file descriptor and returns a path that
 * AudioCodecUtils derives from it, for writers that need a path. finish closes both the stream and
 * the descriptor. On failure it deletes the row and the AudioManager2 entry and notifies
 * ClipboardEvents listeners; on success it records the size from audio.path and requests a media
 * scan.
 */
package app.ringtone.output;

import io.StreamUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.prisario.audio.AudioCodecUtils;
import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import app.mixer2.ClipboardEvents;
import database.AudioManager2;
import app.ringtone.RingtoneUtils;

/**
 * 输出到 MediaStore
 */
public final class MediaStoreAudioTarget implements AudioOutputTarget {

    public Audio audio;
    public Uri uri;
    public OutputStream stream;
    public ParcelFileDescriptor descriptor;

    @Override
    public OutputStream createOutput(Context context) throws FileNotFoundException {
        uri = RingtoneUtils.insertRingtoneToMediaStore(context, audio);
        if (uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        // The stream writes into the content behind the uri rather than opening audio.path
        // directly.
        stream = context.getContentResolver().openOutputStream(uri);
        if (stream == null) {
            throw new RuntimeException("Failed to open OutputStream.");
        }
        audio.id = (int) ContentUris.parseId(uri);
        return stream;
    }

    @Override
    public String openPath(Context context) throws FileNotFoundException {
        uri = RingtoneUtils.insertRingtoneToMediaStore(context, audio);
        if (uri == null) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        // The descriptor is kept in a field and closed only in finish, so it stays open while the
        // returned path is written.
        descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
        if(descriptor == null){
            throw new RuntimeException("Failed to open OutputStream.");
        }
        audio.id = (int) ContentUris.parseId(uri);
        Log.d("TAG", "open2: " + ContentUris.parseId(uri));
        return AudioCodecUtils.getOptimizedPath(descriptor);
    }


    @Override
    public void finish(Context context, boolean writeOk) {
        StreamUtils.closeQuietly(stream);
        StreamUtils.closeQuietly(descriptor);
        // A null uri means no row was inserted, so finish only closes whatever was opened.
        if (uri == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        if (!writeOk) {
            cr.delete(uri, null, null);
            AudioManager2.getInstance().remove(audio.path);
            ClipboardEvents.getInstance().notifyChanged();
            return;
        }

        // The size comes from the file at audio.path, read after both handles above are closed.
        audio.size = new File(audio.path).length();

        MediaScannerConnection.scanFile(
                context,
                new String[]{audio.path},
                null,
                null
        );
    }
}
