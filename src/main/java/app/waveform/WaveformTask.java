/*
 * Base runnable for a waveform job. It holds the item, the sampling interval, the requested point
 * count, the reply handler and a fresh cancel token for each instance. Equality compares only the
 * class and the item, which the loader uses to spot repeat requests for the same item.
 */
package app.waveform;

import android.os.Handler;

import app.util3.LatchFlag;

import com.prisario.mix.data.AudioItem;

public abstract class WaveformTask implements Runnable {
  public final AudioItem item;
  public final float intervalSeconds;
  public final Handler handler;
  public final int pointCount;
  public final LatchFlag cancelToken;

  public WaveformTask(AudioItem item, float intervalSeconds, int pointCount, Handler handler) {
    this.item = item;
    this.intervalSeconds = intervalSeconds;
    this.pointCount = pointCount;
    this.handler = handler;
    cancelToken = new LatchFlag();
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj != null && getClass() == obj.getClass()) {
      return item.equals(((WaveformTask) obj).item);
    }
    return false;
  }
}
