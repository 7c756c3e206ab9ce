/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv.request;

import com.google.android.gms.ads.AdFormat;

/** One ad unit id with its group name and ad type. */
public class AdmobIdGroup {
    private final String name;
    private final String id;
    private final int type;

    public AdmobIdGroup(String name, String id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** The ad format of the type: 1 banner, 2 interstitial, 5 rewarded, 6 app open, 7 rewarded interstitial, else native. */
    public AdFormat getAdFormat() {
        switch (type) {
            case 1:
            case 3:
                return AdFormat.BANNER;
            case 2:
                return AdFormat.INTERSTITIAL;
            case 5:
                return AdFormat.REWARDED;
            case 6:
                return AdFormat.APP_OPEN_AD;
            case 7:
                return AdFormat.REWARDED_INTERSTITIAL;
            default:
                return AdFormat.NATIVE;
        }
    }
}
