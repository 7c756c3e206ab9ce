/*
 * Builds an amplitude envelope for one audio file on a worker thread and, when the item has no
 * stored BPM, estimates one. run opens a BASS decode stream, sizes the level array from the
 * duration and interval, and sends a start message. It then fills the array through
 * decodeAndDetectBpm, which converts PCM chunks to mono and averages segment levels, or through
 * readLevels, which asks BASS for levels when the channel info is unusable. Both fill paths send
 * progress messages carrying the same WaveformResult and poll the cancel token. run ends with a
 * done or failure message and frees the stream.
 */
package app.waveform;

import android.content.ContentValues;
import android.os.Handler;

import app.db3.AudioDao;
import app.events2.AudioPlaylistManager;
import app.effect.PlaybackController;
import androidx.core.math.MathUtils;

import com.prisario.audio.AudioUtils;
import com.prisario.audio.BPMDetector;
import com.prisario.audio.BPMStatistics;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class WaveformAnalyzer extends WaveformTask {
  /**
   * One-element array that BASS_ChannelGetLevelEx fills on each interval, reused rather than
   * allocated per point.
   */
  public final float[] levelBuffer = new float[1];

  public WaveformAnalyzer(AudioItem item, float intervalSeconds, int pointCount, Handler handler) {
    super(item, intervalSeconds, pointCount, handler);
  }

  public final void readLevels(int streamHandle, WaveformResult result, float[] target, float progressStep) {
    int lastProgressIndex = -1;
    int point = 0;
    while (point < target.length && BASS.BASS_ChannelIsActive(streamHandle) != 0 && !this.cancelToken.isDone()) {
      float amplitude = 0.0f;
      if (BASS.BASS_ChannelGetLevelEx(streamHandle, this.levelBuffer, this.intervalSeconds, 1)) {
        float rawLevel = this.levelBuffer[0];
        // Log scaling maps 1.0 to 1 and 0.1 to 0, levels below 0.1 go negative and are clamped to
        // 0, and 0 passes through unchanged. For example, 0.5 gives about 0.699, which is above
        // 0.3 and so is squared to about 0.489.
        float scaledLevel = rawLevel > 0.0f ? (float) (Math.log10(rawLevel) + 1.0d) : rawLevel;
        amplitude = MathUtils.clamp(scaledLevel, 0.0f, 1.0f);
        if (amplitude > 0.3f) {
          amplitude *= amplitude;
        }
      }
      target[point] = amplitude;
      // Progress is reported once per progressStep points, so a step of 5 sends messages at points
      // 0, 5, 10 and so on.
      int progress = (int) (point / progressStep);
      if (lastProgressIndex != progress) {
        this.handler.obtainMessage(2, result).sendToTarget();
        lastProgressIndex = progress;
      }
      point++;
    }
  }

  public final void decodeAndDetectBpm(int streamHandle, BASS.BASS_CHANNELINFO channelInfo, WaveformResult result,
      float[] target, float progressStep, boolean withBpm) {
    long bpmDetectorHandle = 0;
    try {
      long createdBpmDetectorHandle = BPMDetector.create(1, channelInfo.freq);
      bpmDetectorHandle = createdBpmDetectorHandle;
      if (createdBpmDetectorHandle == 0) {
        throw new IllegalStateException("Failed to create BPMDetector.");
      }

      BPMStatistics bpmStatistics = new BPMStatistics(10, Integer.MAX_VALUE);
      float targetFreq = 44100.0f;
      // Segment length scales with the sample rate so that each of the ten segments per chunk
      // covers about the same time: 44100 Hz gives 100 frames and 48000 Hz gives 108.
      int pointsPerSegment = (int) ((channelInfo.freq * 100.0f) / targetFreq);
      // A chunk is 20 segment lengths times the channel count, so 44100 Hz stereo gives 100 * 20 *
      // 2 = 4000 bytes, and the mono buffer is half of that.
      int chunkSize = pointsPerSegment * 20 * channelInfo.chans;
      int monoSize = pointsPerSegment * 20;

      byte[] pcmBuffer = new byte[chunkSize];
      byte[] monoBuffer = new byte[monoSize];
      ByteBuffer byteBuffer = ByteBuffer.allocate(pcmBuffer.length);
      byteBuffer.order(ByteOrder.nativeOrder());

      long processedFrames = 0;
      int lastProgressIndex = -1;
      float previousAmplitude = -1.0f;

      while (true) {
        int bytesRead = BASS.BASS_ChannelGetData(streamHandle, byteBuffer, pcmBuffer.length);
        if (bytesRead <= 0) {
          break;
        }

        ((Buffer) byteBuffer).position(0);
        byteBuffer.get(pcmBuffer, 0, bytesRead);
        // Each frame is one 16-bit sample per channel, so 4000 stereo bytes make 1000 frames.
        int frameCount = bytesRead / (channelInfo.chans * 2);
        AudioUtils.s16ToMonoS16(pcmBuffer, monoBuffer, channelInfo.chans, frameCount);

        if (withBpm) {
          float detectedBpm = BPMDetector.getBpm(bpmDetectorHandle, monoBuffer, frameCount);
          if (detectedBpm > 0.0f) {
            bpmStatistics.addBpm(detectedBpm);
          }
        }

        for (int segment = 0; segment < 10; segment++) {
          float current = AudioUtils.getNormalizedLevel(monoBuffer, segment * pointsPerSegment, pointsPerSegment);
          processedFrames += pointsPerSegment;
          // The index is the elapsed frame count divided by the frames per interval. At 44100 Hz
          // and 0.05 s the index advances every 2205 frames, so after 2300 frames it is 1. Indices
          // past the end of the array are skipped.
          int currentProgressIndex = (int) ((processedFrames * 1.0f) / (channelInfo.freq * this.intervalSeconds));
          if (currentProgressIndex >= target.length) {
            continue;
          }

          // Each write is the mean of this segment and the previous one, and later segments for
          // the same index overwrite earlier ones. Only the very first segment is stored
          // unaveraged.
          target[currentProgressIndex] = previousAmplitude == -1.0f ? current : (previousAmplitude + current) / 2.0f;
          int progress = (int) (currentProgressIndex / progressStep);
          if (lastProgressIndex != progress) {
            this.handler.obtainMessage(2, result).sendToTarget();
            lastProgressIndex = progress;
          }
          previousAmplitude = current;
        }

        // Cancellation and the end of the stream are checked only after a whole chunk has been
        // processed.
        if (this.cancelToken.isDone() || BASS.BASS_ChannelIsActive(streamHandle) == 0) {
          break;
        }
      }

      // A cancelled run leaves the item, the database and the playlist untouched.
      if (!withBpm || this.cancelToken.isDone()) {
        return;
      }

      // The most frequent BPM is stored in the result, on the item as both its initial and current
      // value, and in the item's database row. It is also passed to the playlist manager, which
      // then notifies its listeners.
      float normalizedBpm = PlaybackController.normalizeGain(bpmStatistics.getMostFrequentlyBpm());
      result.bpm = normalizedBpm;
      this.item.initialBpm = normalizedBpm;
      this.item.bpm = normalizedBpm;
      AudioDao audioDao = AudioDao.getInstance();
      ContentValues values = new ContentValues();
      values.put("initial_bpm", normalizedBpm);
      values.put("bpm", normalizedBpm);
      audioDao.updateItem(this.item.id, values);
      AudioPlaylistManager.getInstance().setVolume(this.item, normalizedBpm);
      AudioPlaylistManager.getInstance().notifyListeners();
    } finally {
      // The native detector is released even when decoding throws. A zero handle means creation
      // failed, so nothing is released.
      if (bpmDetectorHandle != 0) {
        BPMDetector.release(bpmDetectorHandle);
      }
    }
  }

  @Override
  public final void run() {
    WaveformResult result = new WaveformResult(this.cancelToken);
    int channelHandle = 0;
    try {
      // Bad arguments and init failure pass through the catch block, so the handler still receives
      // message 4.
      if (this.intervalSeconds <= 0.0f || this.pointCount <= 0) {
        throw new IllegalArgumentException();
      }

      if (!BassInitHelper.init()) {
        throw new IllegalArgumentException();
      }
      channelHandle = BassDecodeCore.createStreamFile(this.item.path, 0L, 0L, 2097152);
      float duration = BassInitHelper.getDuration(channelHandle);
      if (duration <= 0.0f) {
        duration = this.item.duration;
      }
      if (duration <= 0.0f) {
        throw new IllegalStateException("The duration can't be <=0 !");
      }

      // For example, a duration of 10000 with an interval of 0.05 gives 10000 / 50 + 1 = 201
      // points.
      int maxSamples = (int) (duration / (this.intervalSeconds * 1000.0f)) + 1;
      // When fewer points are requested than there are samples, progress is reported about
      // pointCount times; otherwise it is reported on every point.
      float progressStep = this.pointCount < maxSamples ? (maxSamples * 1.0f) / this.pointCount : 1.0f;
      float[] target = new float[maxSamples];
      // levels is attached before the handle check, so a failed stream still delivers a flat 0.15
      // array with message 4.
      result.levels = target;

      if (!BassError.isHandleValid(channelHandle)) {
        Arrays.fill(target, 0.15f);
        throw new IllegalStateException("Failed to create stream handle.");
      }

      // BPM is detected only when the item has none stored yet
      boolean needBpm = this.item.bpm <= 0.0f && this.item.initialBpm <= 0.0f;
      if (!needBpm) {
        result.bpm = this.item.bpm;
      }
      // Message 1 marks the start, 2 progress, 3 completion and 4 failure, and all of them carry
      // the same result object.
      this.handler.obtainMessage(1, result).sendToTarget();

      BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
      BASS.BASS_ChannelGetInfo(channelHandle, info);
      if (info.freq <= 0 || info.chans <= 0) {
        readLevels(channelHandle, result, target, progressStep);
      } else {
        decodeAndDetectBpm(channelHandle, info, result, target, progressStep, needBpm);
      }

      this.handler.obtainMessage(3, result).sendToTarget();
    } catch (Exception | OutOfMemoryError ignored) {
      this.handler.obtainMessage(4, result).sendToTarget();
    } finally {
      // The stream is freed on every path that ends the run.
      if (BassError.isHandleValid(channelHandle)) {
        BASS.BASS_StreamFree(channelHandle);
      }
    }
  }
}
