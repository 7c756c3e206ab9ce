/*
 * Stand-in for AudioCodecUtils of the maker's audio toolkit (com.prisario.audio), which no registry
 * serves.
 */
package com.prisario.audio;

import android.os.ParcelFileDescriptor;

public class AudioCodecUtils {

    /** A path by which an open descriptor can be written like a file. */
    public static String getOptimizedPath(ParcelFileDescriptor descriptor) {
        return "/proc/self/fd/" + descriptor.getFd();
    }
}
