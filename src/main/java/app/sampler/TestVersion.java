/*
 * Plain holder for a version code string and an interval time, which toString prints with
 * m-prefixed labels.
 */
package app.sampler;

public final class TestVersion {
    public String versionCode;
    public long intervalTime;

    @Override
    public String toString() {
        return "TestVersion{" +
                "mVersionCode='" + versionCode + '\'' +
                ", mIntervalTime=" + intervalTime +
                '}';
    }
}
