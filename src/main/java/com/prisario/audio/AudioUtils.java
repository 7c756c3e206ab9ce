/*
 * Loads the native audiobase library and exposes native routines for level measurement, fades,
 * gain, mixing and 16-bit sample conversion. Two Java helpers clamp a start position and a
 * duration against a total length.
 */
package com.prisario.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioUtils {
    private static AtomicBoolean isInited = new AtomicBoolean(false);
    static {
        loadLibrary();
    }
    public static void loadLibrary() {
        // getAndSet flips the flag atomically, so only the first caller, static initializer or
        // explicit call, loads the library.
        if (!isInited.getAndSet(true)) {
            System.loadLibrary("audiobase");
        }
    }
    public static native float getNormalizedLevel(byte[] buf, int frameOffset, int numFrames);

    public static native void processFade(byte[] data, int type, int format, long length, long sampleRate, boolean fadeIn);
    public static native void processGain(byte[] data, int type, int format, float gain);
    public static native void processMix(byte[] buf, byte[] ibuf, int type, int format);
    public static native void s16ToFloat(byte[] sint16, float[] fp, int format, int frameCount);
    public static native void s16ToMonoFloat(byte[] sint16, float[] fp, int flag, int frameCount);
    public static native void s16ToMonoS16(byte[] stereo, byte[] mono, int frameCount, int water);

    /**
     * A negative or overlong duration becomes total - start; start 30, duration 100, total 120
     * gives 90.
     */
    public static int correctDuration(int start, int duration, int total) {
        return duration < 0 || start + duration > total ? total - start : duration;
    }

    /**
     * Start -5 with total 100 gives 0, and 150 gives 100.
     */
    public static int correctStartPos(int start, int total) {
        int pos = start;
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= total) {
            return total;
        }
        return pos;
    }
}
