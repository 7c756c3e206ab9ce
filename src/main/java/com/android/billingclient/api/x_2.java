/*
 * Transcodes an Audio into a 16-bit PCM WAV file. c opens the path with the AudioStream decoder
 * and writes a 44-byte placeholder header into a .tmp file beside the target. It then appends each
 * decoded frame, goes back to write the real header, and renames the temp file over the target.
 * wavHeader, putText and putInt build that header with little-endian integers. Progress is
 * reported to the callback only when the whole percent changes.
 */
package com.android.billingclient.api;

import com.prisario.audio.AudioStream;
import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.CommonUtils;
import transcode.TranscodeCallback;
import transcode.TranscodeException;

/**
 * The app's transcoder to WAV (merged by the shrinker under this name; Play Billing has no such
 * class): it decodes the audio frame by frame with the audio toolkit and writes 16-bit PCM WAV,
 * reporting progress in percent. A file the toolkit can't open, a write error or a cancel throws
 * TranscodeException, and the partly written file is deleted.
 */
public final class x_2 {

    public final void c(Audio audio, File wavFile, CommonUtils cache, TranscodeCallback<Audio> callback) {
        long handle = AudioStream.create(audio.path);
        // A zero handle means the decoder could not open the path; this throw comes before the
        // try, so there is nothing to release or delete.
        if (handle == 0) {
            throw new TranscodeException("Can't open " + audio.path);
        }
        File tmpFile = new File(wavFile.getAbsolutePath() + ".tmp");
        RandomAccessFile out = null;
        boolean done = false;
        try {
            int sampleRate = AudioStream.getParami(handle, "key_sample_rate");
            int channels = AudioStream.getParami(handle, "key_channels");
            int frameSize = AudioStream.getParami(handle, "key_frame_size");
            int duration = AudioStream.getParami(handle, "key_duration");
            // Duration may be zero, which only leaves progress at 0, but the other three values
            // size the buffer and the header.
            if (sampleRate <= 0 || channels <= 0 || frameSize <= 0) {
                throw new TranscodeException("Unknown audio format");
            }
            // Estimated data size, e.g. 1000 ms at 44100 Hz stereo: 1000*44100/1000 = 44100, times
            // 2 channels times 2 bytes = 176400.
            long totalBytes = (long) duration * sampleRate / 1000L * channels * 2L;
            out = new RandomAccessFile(tmpFile, "rw");
            out.setLength(0);
            // Holds the header's place, since the header needs the final data length.
            out.write(new byte[44]);
            // One decoded frame of 16-bit samples for every channel.
            byte[] buffer = new byte[frameSize * channels * 2];
            long written = 0;
            int lastProgress = -1;
            while (true) {
                if (callback.isCancelled()) {
                    throw new TranscodeException("Operation is cancel!");
                }
                int bytes = AudioStream.moveNextFrame(handle, buffer, 0);
                if (bytes < 0) {
                    throw new TranscodeException("Decode error");
                }
                if (bytes == 0) {
                    break;
                }
                // Never writes past the buffer, even if the decoder reports more bytes.
                int length = Math.min(bytes, buffer.length);
                out.write(buffer, 0, length);
                written += length;
                // Capped at 100 because the estimate can fall short, e.g. 88200 of 176400 bytes
                // gives 50.
                int progress = totalBytes > 0 ? (int) Math.min(100L, written * 100L / totalBytes) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    callback.onItemTranscoded(progress, audio);
                }
            }
            out.seek(0);
            out.write(wavHeader(sampleRate, channels, written));
            out.close();
            out = null;
            // A target that can't be deleted, or a failed rename, fails the transcode, and the
            // temp file is then removed in finally.
            if (wavFile.exists() && !wavFile.delete() || !tmpFile.renameTo(wavFile)) {
                throw new TranscodeException("Can't write " + wavFile);
            }
            done = true;
        } catch (IOException e) {
            throw new TranscodeException(e.toString());
        } finally {
            // Runs on every exit after the decoder opened; done is true only after a successful
            // rename.
            AudioStream.release(handle);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (!done) {
                tmpFile.delete();
            }
        }
    }

    private static byte[] wavHeader(int sampleRate, int channels, long dataBytes) {
        byte[] h = new byte[44];
        int byteRate = sampleRate * channels * 2;
        putText(h, 0, "RIFF");
        // The RIFF size counts the 36 header bytes after this field plus the data.
        putInt(h, 4, (int) (36 + dataBytes));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        // Format 1 is PCM. Single bytes are enough for the format, channels, block align and bits
        // fields because their high bytes stay zero.
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        putText(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putText(byte[] bytes, int index, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[index + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Lowest byte first, as WAV stores integers.
     */
    private static void putInt(byte[] bytes, int index, int value) {
        bytes[index] = (byte) value;
        bytes[index + 1] = (byte) (value >> 8);
        bytes[index + 2] = (byte) (value >> 16);
        bytes[index + 3] = (byte) (value >> 24);
    }
}
