/*
 * Indexes a 16-bit PCM WAV file for AudioLoader: parse checks the RIFF/WAVE header and walks the
 * chunks, taking rate and channels from "fmt " and passing the "data" chunk to readFrames, which
 * reads each frame once for its offset, size and peak gain. writeSegments puts the bytes the base
 * class writes behind a new 44-byte header.
 */
package audio.codec;

import io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads a PCM WAV file: the "fmt " chunk gives rate and channels, and the "data" chunk is cut into
 * frames of 1024 samples per channel. A frame's gain is its loudest 16-bit sample scaled to 0..255.
 */
public final class WavLoader extends AudioLoader {

    @Override
    public final void parse(File file) throws IOException {
        super.parse(file);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] header = new byte[12];
            if (fis.read(header, 0, 12) != 12
                    || header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                    || header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
                throw new IOException("Not a WAV file");
            }
            int offset = 12;
            int bitsPerSample = 0;
            byte[] chunkHeader = new byte[8];
            // A cancellation ends the walk and falls through to the exception after the loop.
            while (!isCancelled()) {
                if (fis.read(chunkHeader, 0, 8) != 8) {
                    throw new IOException("No data chunk in WAV file");
                }
                offset += 8;
                // Chunk sizes are little-endian and exclude the 8-byte chunk header.
                int chunkSize = readInt(chunkHeader, 4);
                if (chunkHeader[0] == 'f' && chunkHeader[1] == 'm' && chunkHeader[2] == 't' && chunkHeader[3] == ' ') {
                    // Also rejects negative sizes, which readInt gives when the top byte has its
                    // high bit set.
                    if (chunkSize < 16 || chunkSize > this.fileSize - offset) {
                        throw new IOException("Bad WAV format chunk");
                    }
                    byte[] fmt = new byte[chunkSize];
                    if (fis.read(fmt, 0, chunkSize) != chunkSize) {
                        throw new IOException("Bad WAV format chunk");
                    }
                    offset += chunkSize;
                    int format = (fmt[0] & 0xFF) | (fmt[1] & 0xFF) << 8;
                    this.channels = (fmt[2] & 0xFF) | (fmt[3] & 0xFF) << 8;
                    this.sampleRate = readInt(fmt, 4);
                    bitsPerSample = (fmt[14] & 0xFF) | (fmt[15] & 0xFF) << 8;
                    // Format code 1 is uncompressed PCM; anything else, or another sample width,
                    // is refused.
                    if (format != 1 || bitsPerSample != 16 || this.channels <= 0 || this.sampleRate <= 0) {
                        throw new IOException("Only 16-bit PCM WAV is supported");
                    }
                } else if (chunkHeader[0] == 'd' && chunkHeader[1] == 'a' && chunkHeader[2] == 't' && chunkHeader[3] == 'a') {
                    if (bitsPerSample == 0) {
                        throw new IOException("WAV data before its format chunk");
                    }
                    // A data chunk that claims more than the file holds is cut to the bytes
                    // present.
                    readFrames(fis, offset, Math.min(chunkSize, this.fileSize - offset));
                    return;
                } else {
                    // Other chunks are skipped; their size is padded to an even byte count.
                    int skip = chunkSize + (chunkSize & 1);
                    if (fis.skip(skip) != skip) {
                        throw new IOException("Truncated WAV file");
                    }
                    offset += skip;
                }
            }
            throw new IllegalStateException("Operation is cancel!");
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    private void readFrames(FileInputStream fis, int dataOffset, int dataSize) throws IOException {
        this.samplesPerFrame = 1024;
        // Example: stereo gives 1024 * 2 * 2 = 4096 bytes per frame.
        int frameBytes = this.samplesPerFrame * this.channels * 2;
        // Rounds up so a partial tail becomes its own frame: 10000 data bytes in stereo give 3
        // frames, the last of 1808 bytes.
        this.frameCount = (dataSize + frameBytes - 1) / frameBytes;
        if (this.frameCount <= 0) {
            // A data chunk of zero bytes, or a size that came out negative, gives no frames.
            throw new IOException("Empty WAV file");
        }
        this.frameOffsets = new int[this.frameCount];
        this.frameSizes = new int[this.frameCount];
        this.frameGains = new int[this.frameCount];
        byte[] buffer = new byte[frameBytes];
        for (int i = 0; i < this.frameCount; i++) {
            if (isCancelled()) {
                throw new IllegalStateException("Operation is cancel!");
            }
            int size = Math.min(frameBytes, dataSize - i * frameBytes);
            int read = 0;
            // read may return fewer bytes than asked, so it loops; at end of stream it stops with
            // read below size.
            while (read < size) {
                int n = fis.read(buffer, read, size - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            int max = 0;
            for (int j = 0; j + 1 < read; j += 2) {
                // Little-endian: the low byte is masked, the high byte keeps its sign, and the
                // short cast gives the signed sample.
                int sample = Math.abs((short) ((buffer[j] & 0xFF) | (buffer[j + 1] << 8)));
                if (sample > max) {
                    max = sample;
                }
            }
            this.frameOffsets[i] = dataOffset + i * frameBytes;
            this.frameSizes[i] = size;
            // Same scale as peak >> 7: 32767 gives 255, and 32768 from the most negative sample
            // gives 256 and is capped.
            this.frameGains[i] = Math.min(255, max >> 7);
            this.parsedBytes = dataOffset + i * frameBytes + size;
            reportProgress(this.frameCount, i + 1);
        }
        // kbit/s of the PCM stream: 44100 Hz stereo gives 1411.
        this.bitRate = this.sampleRate * this.channels * 16 / 1000;
    }

    /**
     * The frames are bare PCM, so the written file starts with a WAV header that gives their
     * format and total size.
     */
    @Override
    public void writeSegments(OutputStream stream, String srcPath, ArrayList<Segment> segments) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The body is buffered first because the header must give its length before it is written.
        super.writeSegments(data, srcPath, segments);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, the file size minus its first 8 bytes; for 44100 Hz stereo
        // the byte rate is 176400 and each sample block is 4 bytes.
        header.put("RIFF".getBytes()).putInt(36 + data.size()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(data.size());
        stream.write(header.array());
        data.writeTo(stream);
        stream.flush();
    }

    private static int readInt(byte[] bytes, int index) {
        return (bytes[index] & 0xFF) | (bytes[index + 1] & 0xFF) << 8
                | (bytes[index + 2] & 0xFF) << 16 | (bytes[index + 3] & 0xFF) << 24;
    }

    @Override
    public final String formatName() {
        return "WAV";
    }
}
