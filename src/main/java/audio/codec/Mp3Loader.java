/*
 * Builds the MP3 frame table in one of two ways. It first uses the native AudioStream, reading
 * offset, size and gain for each frame it steps to. If that throws for any reason, it scans the
 * file's bytes for frame headers and computes sizes and gains from header fields instead. Both
 * paths fill the inherited parallel arrays, frameCount, sampleRate, channels and bitRate, and both
 * report progress and check cancellation through the base listener. Writing reuses the base copy,
 * but it never starts at frame 0.
 */
package audio.codec;

import io.StreamUtils;

import android.util.Log;

import com.prisario.audio.AudioStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Mp3Loader extends AudioLoader {

    /**
     * Indexed by the upper four bits of header byte 2; a 0 entry marks a value the scan rejects.
     * The Low tables serve the second version branch.
     */
    public static final int[] bitRates = new int[]{0, 32, 40, 48, 56, 64, 80, 96,
            112, 128, 160, 192, 224, 256, 320, 0};
    public static final int[] bitRatesLow = new int[]{0, 8, 16, 24, 32, 40, 48, 56,
            64, 80, 96, 112, 128, 144, 160, 0};
    /**
     * Indexed by bits 2 and 3 of header byte 2; index 3 gives 0 and is rejected.
     */
    public static final int[] sampleRates = new int[]{44100, 48000, 32000, 0};
    public static final int[] sampleRatesLow = new int[]{22050, 24000, 16000, 0};
    /**
     * Set only by the header scan. bitrateSum totals the per-frame table values for the average,
     * and the gains range from 0 to 255.
     */
    public int bitrateSum, minGain, maxGain;
    public int frameCapacity;

    public Mp3Loader() {
    }

    @Override
    public void parse(File file) throws IOException {
        super.parse(file);
        // The header scan runs when the native pass failed. During a cancelled load it stops at
        // its first cancel check and throws.
        if (!parseWithCodec(file)) {
            parseFrameHeaders(file);
        }
    }

    /**
     * Reads the frame table through the native stream. Returns false when this failed.
     */
    private boolean parseWithCodec(File file) {
        long handle = 0L;
        try {
            if (!file.exists())
                throw new FileNotFoundException();

            // The handle must be released; the finally block does this for any non-zero handle,
            // including after an exception.
            handle = AudioStream.create(file.getAbsolutePath());
            if (handle == 0L)
                throw new IllegalStateException("Cant't open the stream.");

            sampleRate = AudioStream.getParami(handle, "key_sample_rate");
            channels = AudioStream.getParami(handle, "key_channels");
            bitRate = AudioStream.getParami(handle, "key_bit_rate") / 1000;

            samplesPerFrame = AudioStream.getParami(handle, "key_frame_size");
            int durationMs = AudioStream.getParami(handle, "key_duration");
            if (samplesPerFrame <= 0 || sampleRate <= 0 || durationMs <= 0) {
                throw new IllegalStateException();
            }
            // Estimated frame count, used only for list capacity and progress. For example, 10000
            // ms at 1152 samples and 44100 Hz is 26.12 ms per frame, giving 382 frames.
            float frameDurationMs = samplesPerFrame * 1000.0f / sampleRate;
            int numFrames = (int) (durationMs / frameDurationMs);
            int capacity = numFrames + 1000;
            ArrayList<Integer> frameOffsets = new ArrayList<>(capacity);
            ArrayList<Integer> frameSizes = new ArrayList<>(capacity);
            ArrayList<Integer> frameGains = new ArrayList<>(capacity);

            frameCount = 0;
            int currentFrameIndex = 0;
            int resultCode;
            // A positive result means a frame was reached, zero ends the loop normally, and a
            // negative value aborts the pass.
            while ((resultCode = AudioStream.moveNextFrame(handle, null, 0)) > 0) {

                if (isCancelled()) {
                    throw new IllegalStateException("Loading is Cancelled.");
                }

                reportProgress(numFrames, currentFrameIndex);
                int frameOffset = AudioStream.getParami(handle, "key_frame_file_offset");
                int frameSize = AudioStream.getParami(handle, "key_frame_byte_size");
                int frameGain = AudioStream.getParami(handle, "key_frame_gain");

                frameOffsets.add(frameOffset);
                frameSizes.add(frameSize);
                frameGains.add(frameGain);

                frameCount++;
                currentFrameIndex++;
            }

            if (resultCode < 0) {
                throw new IllegalStateException("Unknown Error Occured.");
            }

            // The lists are copied to plain arrays sized exactly to frameCount, so on this path
            // the array length equals the count.
            this.frameOffsets = new int[frameCount];
            this.frameSizes = new int[frameCount];
            this.frameGains = new int[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                this.frameOffsets[i] = frameOffsets.get(i);
                this.frameSizes[i] = frameSizes.get(i);
                this.frameGains[i] = frameGains.get(i);
            }

            Log.v("myout", "mNumFrames = " + frameCount);
            reportProgress(numFrames, numFrames);
            return true;
        } catch (Exception e) {
            // Any failure, including a missing file, hands over to the header scan.
            return false;
        } finally {
            if (handle != 0L) {
                AudioStream.release(handle);
            }
        }
    }

    private void parseFrameHeaders(File file) throws IOException {
        // Resets all frame state. sampleRate and channels keep whatever the native pass set until
        // a header here overwrites them.
        frameCount = 0;
        frameCapacity = 64;
        frameSizes = new int[frameCapacity];
        frameGains = new int[frameCapacity];
        frameOffsets = new int[frameCapacity];
        bitrateSum = 0;
        minGain = 255;
        maxGain = 0;
        // Fixed for this path; the header fields read below do not change it.
        samplesPerFrame = 1152;

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] frameBuffer = new byte[12];
            int frameLength;
            // frameOffset is the file position of the first byte in the 12-byte window
            // frameBuffer, of which frameBufferSize bytes are valid.
            int frameOffset = 0;
            int frameSize;
            int frameBufferSize = 0;
            while (true) {
                // Stops on cancel or once fewer than 12 bytes remain after the window start.
                if (isCancelled() || frameOffset >= fileSize - 12)
                    break;
                int result = 0;
                // Tops the window up to 12 bytes, looping because read may return fewer. End of
                // file leaves the window short and ends the scan.
                while (frameBufferSize < 12) {
                    result = stream.read(frameBuffer, frameBufferSize, 12 - frameBufferSize);
                    if (result < 0)
                        break;
                    frameBufferSize += result;
                }
                if (frameBufferSize < 12)
                    break;
                // Counts leading bytes that are not -1. If there are any, the window shifts left
                // so a -1 byte comes first, and the freed tail is refilled on the next pass.
                for (result = 0; result < 12 && frameBuffer[result] != -1; result++) ;
                if (result > 0) {
                    for (int i = 0; i < 12 - result; i++)
                        frameBuffer[i] = frameBuffer[result + i];

                    frameBufferSize = 12 - result;

                    frameOffset += result;
                    continue;
                }
                // Only these four second-byte values are taken as a header; the first two select
                // the version 1 tables and the other two select the Low tables.
                if (frameBuffer[1] == -6 || frameBuffer[1] == -5
                        || frameBuffer[1] == -14
                        || frameBuffer[1] == -13) {
                    int version;
                    if (frameBuffer[1] == -6 || frameBuffer[1] == -5) {
                        version = 1;
                    } else {
                        version = 2;
                    }

                    int frameSampleRate;
                    if (version == 1) {
                        frameLength = bitRates[(frameBuffer[2] & 0xf0) >> 4];
                        frameSampleRate = sampleRates[(frameBuffer[2] & 12) >> 2];

                    } else {
                        frameLength = bitRatesLow[(frameBuffer[2] & 0xf0) >> 4];
                        frameSampleRate = sampleRatesLow[(frameBuffer[2] & 12) >> 2];

                    }
                    // A zero table entry rejects the candidate, and the window moves on by two
                    // bytes.
                    if (frameLength == 0 || frameSampleRate == 0) {
                        for (int i = 0; i < 10; i++)
                            frameBuffer[i] = frameBuffer[i + 2];

                        frameBufferSize = 10;
                        frameOffset += 2;
                        continue;
                    }
                    sampleRate = frameSampleRate;
                    int padding = (frameBuffer[2] & 0x2) >> 1;
                    // For example, table value 128 at 44100 Hz gives 144000 times 128 over 44100,
                    // which is 417 by integer division, or 418 with the padding bit set.
                    frameSize = padding + 144000 * frameLength / sampleRate;
                    int gain = 0;

                    // Both top bits of byte 3 set means one channel. The gain bits then sit at
                    // different positions in bytes 8 to 11, depending on version and channel
                    // count.
                    if ((frameBuffer[3] & 0xc0) == 192) {
                        channels = 1;
                        if (version == 1) {
                            gain = (frameBuffer[10] & 1) << 7;
                            gain += (frameBuffer[11] & 0xfe) >> 1;
                        } else {
                            gain = (frameBuffer[9] & 3) << 6;
                            gain += (frameBuffer[10] & 0xfc) >> 2;
                        }
                    } else {
                        channels = 2;
                        if (version == 1) {
                            gain = (frameBuffer[9] & 0x7f) << 1;
                            gain += (frameBuffer[10] & 0x80) >> 7;
                        } else {
                            gain = (frameBuffer[8] & 0x7f) << 1;
                            gain += (frameBuffer[9] & 0x80) >> 7;
                        }
                    }

                    bitrateSum += frameLength;
                    frameOffsets[frameCount] = frameOffset;
                    frameSizes[frameCount] = frameSize;
                    frameGains[frameCount] = gain;
                    if (gain < minGain)
                        minGain = gain;
                    if (gain > maxGain)
                        maxGain = gain;
                    frameCount++;
                    // When the arrays fill, they grow to an estimate based on the file size and
                    // the average table value, but never to less than twice the old capacity, so
                    // 64 becomes at least 128. bitRate is non-zero here because zero table entries
                    // were rejected.
                    if (frameCount == frameCapacity) {
                        bitRate = bitrateSum / frameCount;
                        int numFrames = fileSize / bitRate * sampleRate / 0x23280 * 11 / 10;
                        int CAPACITY_INCREMENT = frameCapacity * 2;
                        if (numFrames < CAPACITY_INCREMENT)
                            numFrames = CAPACITY_INCREMENT;
                        int[] newOffsets = new int[numFrames];
                        int[] newSizes = new int[numFrames];
                        int[] newGains = new int[numFrames];
                        for (int i = 0; i < frameCount; i++) {
                            newOffsets[i] = frameOffsets[i];
                            newSizes[i] = frameSizes[i];
                            newGains[i] = frameGains[i];
                        }
                        frameOffsets = newOffsets;
                        frameSizes = newSizes;
                        frameGains = newGains;
                        frameCapacity = numFrames;
                    }
                    // The 12 header bytes are already consumed, so only the rest of the frame is
                    // skipped, and the window starts empty at the next frame.
                    frameBufferSize = 0;
                    stream.skip(frameSize - 12);
                    frameOffset += frameSize;
                    reportProgress(fileSize, parsedBytes);
                    continue;
                }
                // No header here, so the window slides one byte and one byte is refilled.
                for (int i = 0; i < 11; i++)
                    frameBuffer[i] = frameBuffer[i + 1];

                frameBufferSize = 11;
                frameOffset++;
            }

        } finally {
            StreamUtils.closeQuietly(stream);
        }

        // Average of the per-frame table values, or 0 when no frame was found.
        if (frameCount > 0) {
            bitRate = bitrateSum / frameCount;
        } else {
            bitRate = 0;
        }
        reportProgress(fileSize, fileSize);
        if (isCancelled()) {
            throw new IllegalStateException("Operation is cancel!");
        }
        return;
    }

    @Override
    public String formatName() {
        return "MP3";
    }

    @Override
    public int writeFrames(OutputStream stream, int startFrame, int numFrames) throws IOException {
        // A start of 0 becomes 1 with the count unchanged, so frame 0 is never copied and the span
        // shifts one frame later.
        return super.writeFrames(stream, startFrame == 0 ? 1 : startFrame, numFrames);
    }
}
