/*
 * Base for audio loaders that build a per-frame table of byte offsets, sizes and gains and then
 * copy frame ranges out of the source file. The static block registers each factory in LOADERS
 * under every extension it reports. A subclass's parse calls the base parse first, which stores
 * the file and its size, and then fills the frame arrays. writeFrames and writeSegments read those
 * arrays, so they need a finished parse. Progress and cancellation both go through the shared
 * listener.
 */
package audio.codec;

import io.StreamUtils;

import app.mixer2.CallbackHolder;
import app.mixer2.NotifyIntRunnable;
import app.util3.MainThreadHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AudioLoader {
    public static final LoaderFactory[] LOADERS = {
            new ThreeGppFactory(),
            new Mp3Factory(),
            new WavLoaderFactory(),
            new AacFactory()
    };

    public static final ArrayList<String> EXTENSIONS = new ArrayList<>();
    public static final HashMap<String, LoaderFactory> loaderByExtension = new HashMap<>();

    static {
        // Factories are walked in array order, so if two report the same extension, the later one
        // wins in the map while EXTENSIONS lists the extension twice.
        for (LoaderFactory f : LOADERS) {
            for (String ex : f.supportedExtensions()) {
                EXTENSIONS.add(ex);
                loaderByExtension.put(ex, f);
            }
        }
    }

    public int sampleRate;
    public int channels;
    public int bitRate;
    public int samplesPerFrame;
    /**
     * Parallel arrays indexed by frame number; only the first frameCount entries are meaningful,
     * since the arrays may be longer.
     */
    public int[] frameOffsets;
    public int[] frameSizes;
    public int[] frameGains;

    public File file = null;

    public int fileSize;
    public int frameCount;

    public int parsedBytes;
    public CallbackHolder listener;
    public int progress;

    public AudioLoader() {
    }

    /**
     * Converts milliseconds to a frame number.
     */
    public final int msToFrames(int milliseconds) {
        // Divides by the frame duration in ms. For example, 1152 samples at 44100 Hz is about
        // 26.12 ms, so 1000 ms gives 38 frames. Without a sample rate it returns 0.
        if (sampleRate > 0)
            return (int) (milliseconds / (1000.0f * samplesPerFrame / sampleRate));
        else
            return 0;
    }

    public final boolean isCancelled() {
        return listener != null && listener.cancelled;
    }

    public final void reportProgress(int total, int parsed) {
        // Integer percent, so 50 of 200 gives 25; a post to the main thread happens only when this
        // differs from the last stored value.
        int progress = (int) (parsed * 100f / total);
        if (this.progress != progress) {
            this.progress = progress;
            if (listener != null)
                MainThreadHandler.getInstance().post(new NotifyIntRunnable(listener, progress));
        }
    }

    public void parse(File file) throws IOException {
        this.file = file;
        fileSize = (int) (file.length());
        if (fileSize < 128) {
            throw new IOException("File too small to parse");
        }

    }

    /*
     * Write frames, start at startFrame, write count frames, inclusive
     */
    public int writeFrames(OutputStream stream, int startFrame, int count) throws IOException {
        FileInputStream inputStream = null;
        int bytesWritten = 0;
        try {
            int numFrames = frameCount;
            int[] frameOffsets = this.frameOffsets;
            int[] frameSizes = this.frameSizes;

            if (count == 0 || numFrames == 0 || frameOffsets == null || frameSizes == null) return 0;
            if (startFrame < 0) {
                startFrame = 0;
            }
            if (startFrame >= numFrames) return 0;
            // Count is clipped to the frames left, so start 3 with count 5 out of 5 frames becomes
            // 2.
            if (startFrame + count > numFrames) {
                count = numFrames - startFrame;
            }
            if (count <= 0) return 0;

            inputStream = new FileInputStream(file.getPath());
            inputStream.skip(frameOffsets[startFrame]);
            int endFrame = startFrame + count - 1;
            // Spans from the first frame's start to the last frame's end, so offsets 200 and 400
            // with a last size of 100 give 300; any gaps between those frames are copied too.
            int streamTotal = frameOffsets[endFrame] - frameOffsets[startFrame] + frameSizes[endFrame];
            int streamPos = 0;
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            while (streamTotal > 0 && streamPos < streamTotal) {
                int read = 0;
                read = inputStream.read(buffer, 0, Math.min(streamTotal - streamPos, bufferSize));
                // Ends early at end of file, so the return can be less than streamTotal.
                if (read <= 0) {
                    break;
                }
                stream.write(buffer, 0, read);
                bytesWritten += read;
                streamPos += read;
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return bytesWritten;
    }

    public void writeSegments(OutputStream stream, String srcPath, ArrayList<Segment> segments) throws IOException {
        for (Segment segment : segments) {
            // A segment with its own loader copies from that loader's file; otherwise it copies
            // from this one.
            AudioLoader loader = segment.loader;
            if (loader != null)
                loader.writeFrames(stream, segment.frameOffset, segment.frameLength);
            else
                writeFrames(stream, segment.frameOffset, segment.frameLength);
        }
        stream.flush();
    }

    public abstract String formatName();

    public interface LoaderFactory {
        String[] supportedExtensions();

        AudioLoader createLoader();
    }
}
