package androidx.appcompat.app;

import java.util.ArrayList;

/**
 * Shrunk list of the ad groups to preload (AdvConfigure.settingsStore, copied into
 * app.ads3.AdManager.adLoader): a holds the group names in the order b added them.
 */
public final class l_2 {
    public final ArrayList a = new ArrayList();

    public final void b(String groupName) {
        a.add(groupName);
    }
}
