/*
 * Starts BASS once with fixed device, frequency and flags. It also converts channel lengths and
 * positions between bytes and milliseconds and reports whether a channel is active.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

public class BassInitHelper {

    public static final int DEFAULT_FREQ = 44100;

    private final static int DEFAULT_FLAGS = 131080;

    private final static int DEFAULT_DEVICE = -1;

    private static volatile boolean sInitBass = false;

    /**
     * Being synchronized means only one thread calls BASS_Init at a time. A failed init leaves the
     * flag false, so the next call tries again, while a success makes later calls return true at
     * once.
     */
    public static synchronized boolean init() {
        if (!sInitBass) {
            sInitBass = BASS.BASS_Init(DEFAULT_DEVICE, DEFAULT_FREQ, DEFAULT_FLAGS);
            BassError.checkNoError("init");
        }
        return sInitBass;
    }

    public static int getDuration(int chan) {
        long len = BASS.BASS_ChannelGetLength(chan, 0);
        double time = BASS.BASS_ChannelBytes2Seconds(chan,len);
        // Converts seconds to milliseconds by truncation, so 3.2105 s gives 3210. A negative
        // result, such as from an error value, is clamped to 0.
        int duration = (int) (time * 1000);
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    public static int getPosition(int chan) {
        long pos = BASS.BASS_ChannelGetPosition(chan, 0);
        double sec = BASS.BASS_ChannelBytes2Seconds(chan, pos);
        // Uses the same conversion as getDuration: truncates to whole milliseconds and turns any
        // negative result into 0.
        int position = (int) (sec * 1000);
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    public static boolean seekTo(int chan, int positionMS) {
        // Divides in floating point so sub-second seeks survive. For example, 1500 ms becomes 1.5
        // s before it is converted to a byte offset.
        long bytePos = BASS.BASS_ChannelSeconds2Bytes(chan, positionMS / 1000.0f);
        return BASS.BASS_ChannelSetPosition(chan, bytePos, 0);
    }

    public static boolean isPlaying(int chan) {
        // Only the active state value 1 counts as playing. Every other state returns false.
        return BASS.BASS_ChannelIsActive(chan) == 1;
    }

}
