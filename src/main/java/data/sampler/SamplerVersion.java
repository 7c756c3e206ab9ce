/*
 * Plain holder for a version string and a check interval, with toString printing both.
 */
package data.sampler;

public final class SamplerVersion {
    public String versionCode;
    public long intervalTime;

    @Override
    public final String toString() {
        return "TestVersion{mVersionCode='" + this.versionCode + "', mIntervalTime=" + this.intervalTime + '}';
    }
}
