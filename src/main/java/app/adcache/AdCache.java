/*
 * Base for both ad caches: keeps, per ad name, a list of callbacks waiting for a load.
 * callbacksFor creates that list on first request so callers can append to it directly.
 */
package app.adcache;

import app.adcache.AdManager.AdCallback;
import app.util3.LogUtils;

import java.util.HashMap;
import java.util.LinkedList;

import app.thread.ThreadPool;

public abstract class AdCache implements AdProvider {

    public final HashMap<String, LinkedList<AdCallback>> callbacks = new HashMap<>();

    public final LinkedList<AdCallback> callbacksFor(String name) {
        if (LogUtils.DEBUG && !ThreadPool.isMainThread())
            throw new IllegalThreadStateException("This method must be called in main thread!");
        LinkedList<AdCallback> group = callbacks.get(name);
        if (group == null) {
            group = new LinkedList<>();
            callbacks.put(name, group);
        }
        return group;
    }
}
