package app.giftdata;

import java.util.ArrayList;

import app.ads3.ClassifyInterval;

/**
 * The gift wall's version reply: the gift list version, how often to check again, the ad
 * intervals by class and the gift dialog limits.
 */
public final class GiftConfig {
    public String version;
    public Long interval;
    public Long subInterval;
    public int giftDialogIntervalCount = -1;
    public Integer maxClickCount;
    public final ArrayList<ClassifyInterval> intervals = new ArrayList<>();
}
