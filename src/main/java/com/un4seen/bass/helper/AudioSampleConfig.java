/*
 * Describes PCM audio as a sample rate, a channel count and bits per sample. It is built only
 * through get or getDefault, which give 44100 Hz, 2 channels and 16 bits.
 */
package com.un4seen.bass.helper;

public class AudioSampleConfig {

    public static final int DEFAULT_SAMPLE_RATE = 44100;
    public static final int DEFAULT_CHANNEL_COUNT = 2;
    public static final int DEFAULT_BITS = 16;

    private int mSampleRate;
    private int mChannelCount;
    private int mBits;

    public static AudioSampleConfig get(int sampleRate, int channelCount, int bits) {
        AudioSampleConfig config = new AudioSampleConfig();
        config.mSampleRate = sampleRate;
        config.mChannelCount = channelCount;
        config.mBits = bits;
        return config;
    }

    public static AudioSampleConfig getDefault() {
        AudioSampleConfig config = new AudioSampleConfig();
        config.mSampleRate = DEFAULT_SAMPLE_RATE;
        config.mChannelCount = DEFAULT_CHANNEL_COUNT;
        config.mBits = DEFAULT_BITS;
        return config;
    }

    public int getBitRate() {
        // Gives bytes per second, with bits shifted right by 3 to get whole bytes. The default is
        // 44100 × 2 × 2 = 176400. A bit depth below 8 gives 0.
        return  mSampleRate * mChannelCount * (mBits >> 3);
    }

    public int getBits() {
        return mBits;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    @Override
    public String toString() {
        return "AudioSampleConfig{" +
                "mSampleRate=" + mSampleRate +
                ", mChannelCount=" + mChannelCount +
                ", mBits=" + mBits +
                '}';
    }

    /**
     * The private constructor means instances come only from the two factory methods.
     */
    private AudioSampleConfig() {
    }


}
