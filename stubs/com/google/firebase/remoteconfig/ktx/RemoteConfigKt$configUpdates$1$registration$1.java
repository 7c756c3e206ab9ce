/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * serves: nothing is fetched, and the values are the defaults that the app sets.
 */
package com.google.firebase.remoteconfig.ktx;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;

/** The config-update listener of the Kotlin extensions, under its shrunk name: it hands an update on. */
public final class RemoteConfigKt$configUpdates$1$registration$1 {
    private RemoteConfigKt$configUpdates$1$registration$1() {
    }

    public static void a(ConfigUpdateListener listener, ConfigUpdate configUpdate) {
        listener.onUpdate(configUpdate);
    }
}
