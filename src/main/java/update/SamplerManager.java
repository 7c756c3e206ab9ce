/*
 * A process-wide singleton created lazily with double-checked locking on the volatile instance. It
 * holds a listener list, a PreferenceStore over MmkvPreferences named sampler_preference3, and a
 * set of selected ids, all created when it is constructed.
 */
package update;

import java.util.ArrayList;
import java.util.HashSet;

import app.prefs2.MmkvPreferences;

import app.prefs.PreferenceStore;

public final class SamplerManager {

    public final ArrayList listeners = new ArrayList();
    public final PreferenceStore preferences = new PreferenceStore(new MmkvPreferences("sampler_preference3"));
    public final HashSet selectedIds;

    public static volatile SamplerManager instance;

    public static SamplerManager getInstance() {
        if (instance == null) {
            synchronized (SamplerManager.class) {
                if (instance == null) {
                    instance = new SamplerManager();
                }
            }
        }
        return instance;
    }

    public SamplerManager() {
        selectedIds = new HashSet();
    }

}
