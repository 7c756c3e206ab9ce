/*
 * Lists the mounted storage volume paths with the primary external storage directory always first,
 * and caches that list in static state. A broadcast receiver empties the cache and notifies the
 * registered listeners, so the next getMountedPaths call queries StorageManager again.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.util3.LogUtils;

import app.listener.StorageChangeListener;

public final class StorageHelper {
    /**
     * Last computed path list; when it is empty the list is rebuilt.
     */
    public final static ArrayList<String> cachedPaths = new ArrayList<>(2);
    public final static ArrayList<StorageChangeListener> callbacks = new ArrayList<>();
    public static StorageBroadcastReceiver storageReceiver;

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static ArrayList<String> getMountedPaths(Context context) {
        // The cache is reused only while a receiver exists, because the receiver is what clears
        // stale entries. A copy is returned so callers cannot alter the cache.
        if (!cachedPaths.isEmpty() && storageReceiver != null) {
            return new ArrayList<>(cachedPaths);
        }

        ArrayList<String> results = new ArrayList<>();
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Volume paths and states come from hidden StorageManager methods.
            Method getVolumePaths = storage.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storage);
            if (paths != null) {
                Method getVolumeState = storage.getClass().getMethod("getVolumeState", String.class);
                for (String path : paths) {
                    String state = (String) getVolumeState.invoke(storage, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        results.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is swallowed, which leaves results empty or partial and falls
            // through to the fallback below.
            boolean debug = LogUtils.DEBUG;
        }

        String emulatedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (results.isEmpty()) {
            results.add(emulatedPath);
        } else {
            // Moves the primary path to the front without duplicating it: reflected [A, E] with E
            // primary becomes [E, A].
            results.remove(emulatedPath);
            results.add(0, emulatedPath);
        }
        cachedPaths.clear();
        cachedPaths.addAll(results);
        return results;
    }

    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            // Clearing first means listeners that call getMountedPaths get a fresh list.
            cachedPaths.clear();
            for (StorageChangeListener callback : callbacks) {
                callback.onStorageChanged();
            }
        }
    }
}
