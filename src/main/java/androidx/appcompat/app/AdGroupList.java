package androidx.appcompat.app;

import java.util.ArrayList;

/**
 * Shrunk list of the ad groups to preload (AdvConfigure.settingsStore, copied into
 * app.ads3.AdManager.adLoader): groupNames holds the group names in the order add added them.
 */
public final class AdGroupList {
    public final ArrayList groupNames = new ArrayList();

    public final void add(String groupName) {
        groupNames.add(groupName);
    }
}
