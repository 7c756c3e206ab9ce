/*
 * Mutable holder for a classify name, two counts, a banner string, flags and three stage counts.
 * The last four default to -1, not 0, so an unset value is distinguishable from a zero. toString
 * lists every field in declaration order.
 */
package app.ads3;

public final class ClassifyInterval {
    public String classify;
    public int mainCount;
    public int extraCount;
    public String banner;
    public int flags = -1;
    public int enterStageCount = -1;
    public int bannerStageCount = -1;
    public int featureStageCount = -1;

    @Override
    public final String toString() {
        return androidx.concurrent.futures.a_2.d(new StringBuilder("ClassifyInterval{classify='").append(classify)
                .append("', mainCount=").append(mainCount).append(", extraCount=").append(extraCount)
                .append(", banner=").append(banner).append(", flags=").append(flags)
                .append(", enterStageCount=").append(enterStageCount).append(", bannerStageCount=")
                .append(bannerStageCount).append(", featureStageCount="), featureStageCount, '}');
    }
}
