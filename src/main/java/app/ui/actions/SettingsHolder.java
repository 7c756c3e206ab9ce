/*
 * Process-wide holder of the ads config, remote config and a block wrapper, created lazily by
 * getInstance, together with a static list helper.
 */
package app.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;

import app.buffer.BlockWrapper;
import app.adinfo.AdsConfig;
import app.adinfo.RemoteConfig;

public final class SettingsHolder {
    public static SettingsHolder instance;
    public AdsConfig adsConfig;
    public RemoteConfig remoteConfig;
    public BlockWrapper blockHolder;

    public static SettingsHolder getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (SettingsHolder.class) {
                if (instance == null) {
                    instance = new SettingsHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Appends the strings found in only one list: first-only items in order, then second-only
     * items. For example [a,b] and [b,c] give [a,c]. Repeats within one list are appended each
     * time they occur, and result is never cleared first.
     */
    public static void symmetricDifference(ArrayList first, ArrayList second, ArrayList result) {
        Iterator firstIterator = first.iterator();
        while (firstIterator.hasNext()) {
            String item = (String) firstIterator.next();
            if (!second.contains(item)) {
                result.add(item);
            }
        }
        Iterator secondIterator = second.iterator();
        while (secondIterator.hasNext()) {
            String otherItem = (String) secondIterator.next();
            if (!first.contains(otherItem)) {
                result.add(otherItem);
            }
        }
    }
}
