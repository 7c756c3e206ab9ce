/*
 * Builds the frame index and per-frame gains held in AudioLoader's fields for an AMR file. parse
 * finds where the frames lie, right after the raw header or in the payload of the 3GP "mdat" box,
 * and readFrames walks them by the size each frame header implies. It then fills the format fields
 * and bit rate, and decodeGains runs the platform decoder over the file for the peaks. Both passes
 * poll isCancelled and throw "Operation is cancel!".
 */
package audio.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import io.StreamUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads AMR-NB audio, raw (".amr", "#!AMR\n" first) or inside a 3GP file (the frames stored in the
 * "mdat" box). Each AMR frame is 20 ms (160 samples at 8000 Hz); its gain is the loudest decoded
 * sample of the frame scaled to 0..255.
 */
public final class ThreeGppDecoder extends AudioLoader {

    /**
     * Speech bytes after the one-byte frame header, by frame type; 15 is "no data".
     */
    public static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public final void parse(File file) throws IOException {
        super.parse(file);

        ArrayList<Integer> offsets = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            byte[] magic = new byte[6];
            in.readFully(magic);
            if (magic[0] == '#' && magic[1] == '!' && magic[2] == 'A' && magic[3] == 'M' && magic[4] == 'R'
                    && magic[5] == '\n') {
                // Frames follow the magic straight away and run to the end of the file.
                readFrames(in, 6, this.fileSize - 6, offsets, sizes);
            } else {
                // A 3GP file: walk the top-level boxes up to "mdat".
                int offset = 0;
                // Big-endian box size; the four type letters are split into two 16-bit values, the
                // first two from these bytes and the last two from the next read.
                int boxSize = (magic[0] & 0xFF) << 24 | (magic[1] & 0xFF) << 16 | (magic[2] & 0xFF) << 8 | (magic[3] & 0xFF);
                int type = (magic[4] & 0xFF) << 8 | (magic[5] & 0xFF);
                int typeRest = in.readUnsignedShort();
                while (true) {
                    // A size below the 8-byte header, or a box running past the end of the file,
                    // ends the walk with an IOException.
                    if (boxSize < 8 || offset + boxSize > this.fileSize) {
                        throw new IOException("Unknown file format");
                    }
                    if (type == ('m' << 8 | 'd') && typeRest == ('a' << 8 | 't')) {
                        // The stream sits just after the box header here, so the frames start at
                        // offset + 8.
                        readFrames(in, offset + 8, boxSize - 8, offsets, sizes);
                        break;
                    }
                    int skip = boxSize - 8;
                    if (in.skipBytes(skip) != skip) {
                        throw new IOException("Unknown file format");
                    }
                    offset += boxSize;
                    // The next 8-byte box header; at the end of the file this read throws
                    // EOFException.
                    boxSize = in.readInt();
                    type = in.readUnsignedShort();
                    typeRest = in.readUnsignedShort();
                }
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }

        // Reached when no frame fitted in the frame data.
        if (offsets.isEmpty()) {
            throw new IllegalStateException("invalid amr format!");
        }
        this.sampleRate = 8000;
        this.channels = 1;
        this.samplesPerFrame = 160;
        this.frameCount = offsets.size();
        this.frameOffsets = new int[this.frameCount];
        this.frameSizes = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            this.frameOffsets[i] = offsets.get(i);
            this.frameSizes[i] = sizes.get(i);
        }
        // Bytes per 20 ms frame times 400 gives bit/s; divided by 1000 gives kbit/s.
        int totalBytes = 0;
        for (int size : this.frameSizes) {
            totalBytes += size;
        }
        // Example: frames of 32 bytes each give 32 * 400 = 12800 bit/s, stored as 12.
        this.bitRate = (int) ((long) totalBytes * 400 / this.frameCount / 1000);
        this.frameGains = decodeGains(file, this.frameCount);
    }

    private void readFrames(DataInputStream in, int start, int length, ArrayList<Integer> offsets,
                            ArrayList<Integer> sizes) throws IOException {
        int position = 0;
        while (position < length) {
            if (isCancelled()) {
                throw new IllegalStateException("Operation is cancel!");
            }
            int header = in.readUnsignedByte();
            // Bits 3 to 6 of the header byte are the frame type: 0x3C gives 7.
            int frameType = (header >> 3) & 0x0F;
            int size = 1 + FRAME_BYTES[frameType];
            // A last frame cut short by the end of the data is not indexed.
            if (position + size > length) {
                break;
            }
            // Only the header byte was read, so the rest is skipped; a short skip means the file
            // ended early and indexing stops there.
            if (size > 1 && in.skipBytes(size - 1) != size - 1) {
                break;
            }
            offsets.add(start + position);
            sizes.add(size);
            position += size;
            this.parsedBytes = start + position;
            reportProgress(this.fileSize, this.parsedBytes);
        }
    }

    /**
     * Decodes the file with the platform AMR decoder and takes each frame's peak.
     */
    private int[] decodeGains(File file, int count) throws IOException {
        int[] gains = new int[count];
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = extractor.getTrackFormat(0);
            extractor.selectTrack(0);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int sampleIndex = 0;
            while (true) {
                if (isCancelled()) {
                    throw new IllegalStateException("Operation is cancel!");
                }
                if (!inputDone) {
                    // Input and output are polled with 10 ms timeouts, so the loop keeps turning
                    // and checking for cancellation while the codec is busy.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        int read = extractor.readSampleData(input, 0);
                        if (read < 0) {
                            // An empty buffer with the end-of-stream flag tells the codec no more
                            // input comes; the loop then runs until that flag appears on an output
                            // buffer.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, read, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    // Decoded PCM is 16-bit in native byte order; position and limit restrict it
                    // to this buffer's valid bytes.
                    java.nio.ShortBuffer samples = output.order(ByteOrder.nativeOrder()).asShortBuffer();
                    while (samples.hasRemaining()) {
                        // Every 160 decoded samples make one frame, so sample 320 starts frame 2;
                        // samples past the indexed frame count are ignored.
                        int frame = sampleIndex / 160;
                        int value = Math.abs(samples.get());
                        if (frame < count && (value >> 7) > gains[frame]) {
                            // value >> 7 maps 32767 to 255 and 16384 to 128; the most negative
                            // sample gives 256, hence the cap.
                            gains[frame] = Math.min(255, value >> 7);
                        }
                        sampleIndex++;
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // A cancellation is rethrown as it is; any other failure is wrapped in an IOException.
            if (e instanceof IllegalStateException && "Operation is cancel!".equals(e.getMessage())) {
                throw e;
            }
            throw new IOException("Cannot decode AMR audio", e);
        } finally {
            if (codec != null) {
                try {
                    // stop may throw in some codec states; the error is ignored so that release
                    // still runs.
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
        return gains;
    }

    @Override
    public final String formatName() {
        return "AMR";
    }
}
