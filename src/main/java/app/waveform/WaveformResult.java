/*
 * Levels and BPM from one analysis run, tagged with that run's cancel token.
 */
package app.waveform;

import app.util3.LatchFlag;

public final class WaveformResult {
  public float[] levels;
  public float bpm;
  public final LatchFlag cancelToken;

  public WaveformResult(LatchFlag cancelToken) {
    this.cancelToken = cancelToken;
  }
}
