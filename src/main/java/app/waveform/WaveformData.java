/*
 * Holds the latest waveform levels and BPM that are handed to the activity.
 */
package app.waveform;

public final class WaveformData {
  public final int capacity;
  public float[] levels;
  public float bpm;

  public WaveformData(int capacity) {
    this.capacity = capacity;
  }
}
