/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, its measurement
 * internals), which no registry serves: the measurement service under its shrunk name, with the
 * path to its error log that an app utility calls; messages go to the platform log.
 */
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzio {
    private final Monitor monitor = new Monitor();

    /** The log monitor. */
    public Monitor zzaW() {
        return monitor;
    }

    public static final class Monitor {
        private final Channel error = new Channel();

        /** The error channel. */
        public Channel zzk() {
            return error;
        }
    }

    public static final class Channel {
        /** Logs a message. */
        public void zza(String message) {
            Log.e("FA", message);
        }
    }
}
