/*
 * Stand-in for AudioCodec of the maker's audio toolkit (com.prisario.audio, backed by its native
 * library), which no registry serves. Its encoder writes PCM WAV files for real (type 1); any other
 * output type (such as MP3, type 2) is refused: openEncoder returns false, which the callers handle
 * as a failure.
 */
package com.prisario.audio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class AudioCodec {

    private static final Map<Long, Codec> CODECS = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Codec {
        final Map<String, Integer> params = new HashMap<>();
        WavWriter writer;

        int param(String key, int defValue) {
            Integer v = params.get(key);
            return v != null ? v : defValue;
        }
    }

    /** Makes a codec; only encoders are made. Returns its handle, or 0. */
    public static synchronized long create(boolean encoder) {
        if (!encoder) {
            return 0;
        }
        long handle = nextHandle++;
        CODECS.put(handle, new Codec());
        return handle;
    }

    public static synchronized void setParami(long handle, String key, int value) {
        Codec c = CODECS.get(handle);
        if (c != null) {
            c.params.put(key, value);
        }
    }

    public static synchronized int getParami(long handle, String key) {
        Codec c = CODECS.get(handle);
        if (c == null) {
            return 0;
        }
        if (key.equals("key_frame_size")) {
            return c.param(key, AudioStream.FRAME_SIZE);
        }
        return c.param(key, 0);
    }

    /** Opens the output file: type 1 is WAV; every other type is refused. */
    public static synchronized boolean openEncoder(long handle, String path, int type) {
        Codec c = CODECS.get(handle);
        if (c == null || type != 1 || c.writer != null) {
            return false;
        }
        int rate = c.param("key_sample_rate", 44100);
        int channels = c.param("key_channels", 2);
        if (rate <= 0 || channels <= 0) {
            return false;
        }
        try {
            c.writer = new WavWriter(path, rate, channels);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes frameCount frames of 16-bit PCM; returns the frames written, or -1. */
    public static synchronized int write(long handle, byte[] pcm, int frameCount) {
        Codec c = CODECS.get(handle);
        if (c == null || c.writer == null) {
            return -1;
        }
        try {
            int bytes = Math.min(pcm.length, frameCount * c.writer.channels * 2);
            c.writer.write(pcm, bytes);
            return bytes / (c.writer.channels * 2);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Nothing is held back, so there is nothing to flush. */
    public static synchronized void flush(long handle) {
    }

    /** Finishes the file: the header gets the real sizes. */
    public static synchronized void close(long handle) {
        Codec c = CODECS.get(handle);
        if (c != null && c.writer != null) {
            try {
                c.writer.close();
            } catch (IOException ignored) {
            }
            c.writer = null;
        }
    }

    public static synchronized void release(long handle) {
        close(handle);
        CODECS.remove(handle);
    }

    /** Writes a 16-bit PCM WAV file; the header is filled in on close. */
    static final class WavWriter {
        final int sampleRate;
        final int channels;
        private final RandomAccessFile file;
        private long dataBytes;

        WavWriter(String path, int sampleRate, int channels) throws IOException {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(header());
        }

        void write(byte[] pcm, int length) throws IOException {
            file.write(pcm, 0, length);
            dataBytes += length;
        }

        void close() throws IOException {
            file.seek(0);
            file.write(header());
            file.close();
        }

        private byte[] header() {
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            le(h, 4, 36 + dataBytes, 4);
            put(h, 8, "WAVE");
            put(h, 12, "fmt ");
            le(h, 16, 16, 4);
            le(h, 20, 1, 2);
            le(h, 22, channels, 2);
            le(h, 24, sampleRate, 4);
            le(h, 28, (long) sampleRate * channels * 2, 4);
            le(h, 32, channels * 2, 2);
            le(h, 34, 16, 2);
            put(h, 36, "data");
            le(h, 40, dataBytes, 4);
            return h;
        }

        private static void put(byte[] b, int off, String tag) {
            for (int i = 0; i < 4; i++) {
                b[off + i] = (byte) tag.charAt(i);
            }
        }

        private static void le(byte[] b, int off, long v, int n) {
            for (int i = 0; i < n; i++) {
                b[off + i] = (byte) (v >> (8 * i));
            }
        }
    }
}
