/*
 * Holds a version string and an interval, which toString prints under the labels mVersionCode and
 * mIntervalTime.
 */
package sampler;

public final class SamplerVersionInfo {

    public String version;
    public long intervalTime;

    @Override
    public String toString() {
        return "TestVersion{" +
                "mVersionCode='" + version + '\'' +
                ", mIntervalTime=" + intervalTime +
                '}';
    }
}
