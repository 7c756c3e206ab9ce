/*
 * Stand-in for AudioStream of the maker's audio toolkit (com.prisario.audio, backed by its native
 * library), which no registry serves. It reads PCM WAV files for real, frame by frame; any other
 * format is refused (create returns 0), which the callers handle as a failed open.
 */
package com.prisario.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class AudioStream {

    /** Samples per channel in one frame of the stream. */
    static final int FRAME_SIZE = 1152;

    private static final Map<Long, Reading> STREAMS = new HashMap<>();
    private static long nextHandle = 1;

    /** A stream being read frame by frame. */
    private static final class Reading {
        Wav wav;
        long frame = -1;
        int frameBytes;
        int frameGain;
    }

    /** Opens a WAV file; returns its handle, or 0 when it can't be read as PCM WAV. */
    public static synchronized long create(String path) {
        Wav wav = Wav.open(path);
        if (wav == null) {
            return 0;
        }
        Reading reading = new Reading();
        reading.wav = wav;
        long handle = nextHandle++;
        STREAMS.put(handle, reading);
        return handle;
    }

    public static synchronized int getParami(long handle, String key) {
        Reading r = STREAMS.get(handle);
        if (r == null) {
            return 0;
        }
        Wav wav = r.wav;
        switch (key) {
            case "key_sample_rate":
                return wav.sampleRate;
            case "key_channels":
                return wav.channels;
            case "key_bit_rate":
                return wav.sampleRate * wav.channels * wav.bits;
            case "key_frame_size":
                return FRAME_SIZE;
            case "key_duration":
                return (int) (wav.frames * 1000L / wav.sampleRate);
            case "key_frame_file_offset":
                return (int) (wav.dataStart + Math.max(0, r.frame) * FRAME_SIZE * wav.blockAlign());
            case "key_frame_byte_size":
                return r.frameBytes;
            case "key_frame_gain":
                return r.frameGain;
            default:
                return 0;
        }
    }

    /**
     * Moves to the next frame and, when out is given, copies its samples there as 16-bit PCM
     * from offset. Returns the frame's size in bytes, 0 at the end, or -1 on a read error.
     */
    public static synchronized int moveNextFrame(long handle, byte[] out, int offset) {
        Reading r = STREAMS.get(handle);
        if (r == null) {
            return -1;
        }
        Wav wav = r.wav;
        long next = r.frame + 1;
        long first = next * FRAME_SIZE;
        if (first >= wav.frames) {
            return 0;
        }
        short[] samples = new short[FRAME_SIZE * wav.channels];
        int n;
        try {
            n = wav.read(first, samples, FRAME_SIZE);
        } catch (IOException e) {
            return -1;
        }
        int peak = 0;
        for (int i = 0; i < n * wav.channels; i++) {
            peak = Math.max(peak, Math.abs(samples[i]));
            if (out != null && offset + 2 * i + 1 < out.length) {
                out[offset + 2 * i] = (byte) samples[i];
                out[offset + 2 * i + 1] = (byte) (samples[i] >> 8);
            }
        }
        r.frame = next;
        r.frameBytes = n * wav.blockAlign();
        // 0 to 255, like the global gain of an MP3 frame
        r.frameGain = peak >> 7;
        return r.frameBytes;
    }

    public static synchronized void release(long handle) {
        Reading r = STREAMS.remove(handle);
        if (r != null) {
            r.wav.close();
        }
    }

    /** A PCM WAV file: its format, and its samples read as 16-bit. */
    static final class Wav {
        int sampleRate;
        int channels;
        int bits;
        boolean isFloat;
        long frames;
        long dataStart;
        private RandomAccessFile file;

        int blockAlign() {
            return channels * bits / 8;
        }

        /** Opens a PCM (8, 16, 24 or 32-bit) or 32-bit float WAV file; null for anything else. */
        static Wav open(String path) {
            File f = new File(path);
            if (!f.isFile()) {
                return null;
            }
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(f, "r");
                byte[] head = new byte[12];
                if (file.read(head) < 12 || !tag(head, 0, "RIFF") || !tag(head, 8, "WAVE")) {
                    file.close();
                    return null;
                }
                Wav wav = new Wav();
                int format = -1;
                long at = 12;
                long length = file.length();
                byte[] chunk = new byte[8];
                while (at + 8 <= length) {
                    file.seek(at);
                    file.readFully(chunk);
                    long size = le(chunk, 4, 4);
                    at += 8;
                    if (tag(chunk, 0, "fmt ")) {
                        byte[] fmt = new byte[(int) Math.min(size, 40)];
                        file.readFully(fmt);
                        if (fmt.length < 16) {
                            break;
                        }
                        format = (int) le(fmt, 0, 2);
                        if (format == 0xfffe && fmt.length >= 26) {
                            format = (int) le(fmt, 24, 2);
                        }
                        wav.channels = (int) le(fmt, 2, 2);
                        wav.sampleRate = (int) le(fmt, 4, 4);
                        wav.bits = (int) le(fmt, 14, 2);
                    } else if (tag(chunk, 0, "data")) {
                        boolean pcm = format == 1 && (wav.bits == 8 || wav.bits == 16 || wav.bits == 24 || wav.bits == 32);
                        wav.isFloat = format == 3 && wav.bits == 32;
                        if (!pcm && !wav.isFloat || wav.channels <= 0 || wav.sampleRate <= 0) {
                            break;
                        }
                        wav.dataStart = at;
                        wav.frames = Math.min(size, length - at) / wav.blockAlign();
                        wav.file = file;
                        return wav;
                    }
                    at += size + (size & 1);
                }
                file.close();
                return null;
            } catch (IOException e) {
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException ignored) {
                }
                return null;
            }
        }

        private static boolean tag(byte[] b, int off, String tag) {
            for (int i = 0; i < 4; i++) {
                if (b[off + i] != tag.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        private static long le(byte[] b, int off, int n) {
            long v = 0;
            for (int i = n - 1; i >= 0; i--) {
                v = (v << 8) | (b[off + i] & 0xff);
            }
            return v;
        }

        /** Reads up to count frames from frame first into out, as 16-bit; returns frames read. */
        synchronized int read(long first, short[] out, int count) throws IOException {
            int n = (int) Math.max(0, Math.min(count, frames - first));
            int bps = bits / 8;
            byte[] raw = new byte[n * channels * bps];
            file.seek(dataStart + first * blockAlign());
            file.readFully(raw);
            for (int i = 0, j = 0; i < n * channels; i++, j += bps) {
                int s;
                if (isFloat) {
                    float v = Float.intBitsToFloat((int) le(raw, j, 4));
                    s = Math.round(Math.max(-1f, Math.min(1f, v)) * 32767f);
                } else if (bps == 1) {
                    s = ((raw[j] & 0xff) - 128) << 8;
                } else {
                    s = (raw[j + bps - 1] << 8) | (raw[j + bps - 2] & 0xff);
                }
                out[i] = (short) s;
            }
            return n;
        }

        void close() {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }
}
