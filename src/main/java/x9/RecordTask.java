package x9;

import android.media.AudioRecord;
import android.os.Message;

import com.prisario.audio.AudioCodec;

import java.io.File;

import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.TimeUtils;

/**
 * Worker runnable. The main thread writes paused and stopped, and the loop polls them between
 * reads.
 */
public abstract class RecordTask<Params> implements Runnable {
    public final Object lock = new Object();
    public MicRecorder owner;
    public boolean paused = false;
    public int sampleRate;
    public boolean stopped = false;
    public int channels;
    public int elapsedMs;
    public float volume;

    /**
     * Creates the "record/" directory, replacing a plain file of that name. A name taken within
     * the same second gets _1, _2 and so on, e.g. Record-...-05_1.mp3.
     */
    public static String createOutputFile(String suffix) {
        String dirPath = FileUtils.getExternalFilesDirPath() + "record/";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            FileUtils.deleteRecursively(file);
            file.mkdirs();
        }
        String baseName = "Record-" + TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        int i = 1;
        String outputPath = StringUtils.concat3(dirPath, baseName, suffix);
        while (new File(outputPath).exists()) {
            outputPath = dirPath + baseName + '_' + i + suffix;
            i++;
        }
        return outputPath;
    }

    /**
     * Message 4 carries the duration in ms as arg1 and the path as obj. It does nothing without an
     * owner.
     */
    public final void sendResult(int duration, String outputPath) {
        if (owner != null) {
            Message.obtain(owner.handler, 4, duration, 0, outputPath).sendToTarget();
        }
    }

    /**
     * Runs until stopped or paused. Each pass reads PCM, advances elapsedMs, posts a time update
     * once per new whole second, applies volume and encodes. It requires this to be an
     * EncodingRecorder.
     */
    public final void recordLoop(EncodingRecorder.RecordBuffer recordBuffer) {
        int read;
        long remainder = 0;
        while (true) {
            synchronized (lock) {
            }
            if (stopped || paused) {
                return;
            }
            EncodingRecorder encoder = (EncodingRecorder) this;
            AudioRecord audioRecord = recordBuffer.audioRecord;
            if (audioRecord == null) {
                throw new IllegalStateException();
            }
            long codec = recordBuffer.codec;
            if (codec != 0) {
                byte[] buffer = recordBuffer.buffer;
                if (buffer == null) {
                    throw new IllegalStateException();
                }
                read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    // Samples are 16-bit. 4096 bytes in stereo make 1024 frames, which at 44100 Hz
                    // add 23.2 ms. The fraction of a millisecond is carried to the next read.
                    int frameCount = read / (encoder.channels * 2);
                    int lastUs = encoder.elapsedMs;
                    long total = frameCount * 1000L + remainder;
                    encoder.elapsedMs = (int) (lastUs + total / encoder.sampleRate);
                    remainder = total % encoder.sampleRate;
                    if (encoder.owner != null) {
                        encoder.owner.currentDuration = encoder.elapsedMs;
                        long second = encoder.elapsedMs / 1000L;
                        if (encoder.owner.lastSecond != second) {
                            encoder.owner.lastSecond = second;
                            Message.obtain(encoder.owner.handler, 3, Integer.valueOf(encoder.elapsedMs)).sendToTarget();
                        }
                    }
                    if (encoder.volume != 1.0f) {
                        for (int i = 0; i < read; i += 2) {
                            // Little-endian 16-bit sample. The scaled value is clamped to the
                            // short range before it is written back.
                            short cur = (short) ((((short) buffer[i]) & 255) | ((((short) buffer[i + 1]) & 255) << 8));
                            double temp = cur * encoder.volume;
                            cur = (short) (temp > 32767.0d ? 32767 : temp < -32768.0d ? -32768 : temp);
                            buffer[i] = (byte) (cur & 255);
                            buffer[i + 1] = (byte) ((cur & 65280) >> 8);
                        }
                    }
                    AudioCodec.write(codec, buffer, frameCount);
                }
            } else {
                throw new IllegalStateException();
            }
        }
    }
}
