/*
 * Keeps at most one current WaveformAnalyzer and relays its results to the activity on the main
 * thread. requestLevels starts a new analysis when the item differs from the current task's,
 * marking the old task cancelled. For the same item it reuses the existing task's BPM instead.
 * handleMessage copies each uncancelled result into the shared WaveformData and clears busy on
 * completion or failure.
 */
package app.waveform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.audio.BackgroundTask;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

import app.thread.ThreadPool;

public final class WaveformLoader implements Handler.Callback {
  public final WaveformData data;
  public final Handler handler;
  public WaveformAnalyzer task;
  public MainActivity activity;
  public boolean busy;

  public WaveformLoader(int sampleCount) {
    data = new WaveformData(sampleCount);
    handler = new Handler(Looper.getMainLooper(), this);
  }

  public final boolean requestLevels(AudioItem item, float intervalSeconds, int pointCount) {
    busy = true;
    WaveformAnalyzer analyzer = new WaveformAnalyzer(item, intervalSeconds, pointCount, handler);
    // Equality compares only the item, so a new interval or point count for the same item does not
    // start a new task.
    if (!analyzer.equals(task)) {
      if (task != null) {
        task.cancelToken.markDone();
      }
      data.levels = null;
      data.bpm = 0.0f;
      task = analyzer;
      ThreadPool.getExecutor().execute(task);
      return true;
    }
    AudioItem cached = task.item;
    // If the request carries the same initial BPM, the cached item adopts its current BPM, and the
    // request then takes the cached values.
    if (item.initialBpm > 0.0f && item.initialBpm == cached.initialBpm) {
      cached.bpm = item.bpm;
    }
    item.initialBpm = cached.initialBpm;
    item.bpm = cached.bpm;
    handler.post(new BackgroundTask(this, cached, 8));
    return false;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (activity != null) {
      WaveformResult result = (WaveformResult) msg.obj;
      // Results from a cancelled task are dropped, so stale levels never replace those of a newer
      // request.
      if (!result.cancelToken.isDone()) {
        data.levels = result.levels;
        data.bpm = result.bpm;
        activity.applyWaveformData(data);
      }
      // busy clears only on messages 3 and 4, and only while an activity is attached.
      if (msg.what == 3 || msg.what == 4) {
        busy = false;
      }
    }
    return true;
  }
}
