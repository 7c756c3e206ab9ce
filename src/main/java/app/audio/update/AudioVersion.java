/*
 * Version record that AudioVersionLoader builds: a version string plus an interval already
 * converted from hours to milliseconds.
 */
package app.audio.update;

public final class AudioVersion {
    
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
