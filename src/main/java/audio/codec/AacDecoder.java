/*
 * Scans a raw ADTS AAC stream frame by frame to build a per-frame index of byte offsets, sizes and
 * one-byte gain values, plus sample rate, channel count and an estimated bit rate. parse first
 * refuses files that start with an MP4 ftyp box, then reopens the file and calls findFrame
 * repeatedly; findFrame reads and checks a 7-byte header and leaves the stream at the frame body,
 * which parse skips except for its last byte. Both methods add every byte they consume to
 * parsedBytes, and frame offsets are derived from it. Scanning stops at end of stream, on a
 * truncated frame, or on cancellation.
 */
package audio.codec;

import io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AacDecoder extends AudioLoader {

    /**
     * Indexed by the 4-bit sampling frequency index of an ADTS header, e.g. index 4 gives 44100;
     * findFrame accepts indices 0 to 12, matching the 13 entries.
     */
    public static final int[] SAMPLE_RATES = new int[] {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350
    };// 0,1,2,3,4,5,6,7,8,9,10,11,12

    @Override
    public final void parse(File file) throws IOException {
        super.parse(file);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] arr = new byte[8];
            fis.read(arr, 0, 8);
            // A zero first byte with ftyp in bytes 4 to 7 marks an MP4/M4A container, which holds
            // no bare ADTS headers, so it is refused before scanning.
            if (arr[0] == 0 && arr[4] == 'f' && arr[5] == 't'
                    && arr[6] == 'y' && arr[7] == 'p') {
                // mp4 or m4a format
                throw new IOException("Unknown file format");
            }
        } finally {
            StreamUtils.closeQuietly(fis);
        }

        try {
            // Reopened so scanning starts at byte 0 no matter how many bytes the probe consumed.
            fis = new FileInputStream(file);
            FrameHeader header = new AacDecoder.FrameHeader();
            byte[] buffer = new byte[7];
            byte[] bufferStart = new byte[1];
            int i = 0;
            // i is 0 here; it is reused later as the copy index.
            this.frameCount = i;

            List<Integer> positions = new ArrayList<>();
            List<Integer> sizes = new ArrayList<>();
            List<Integer> gains = new ArrayList<>();
            boolean first = true;
            while(!this.isCancelled()) {
                if (!findFrame(fis, header, buffer)) {
                    break;
                }
                // Only the first valid header sets sampleRate and channels.
                if (first) {
                    this.sampleRate = SAMPLE_RATES[header.sampleRateIndex];
                    this.channels = header.channelCount;
                    first = false;
                }
                // For example, frameLength 371 gives len 364, so 363 bytes are skipped and the
                // 364th is read as the gain byte.
                int len = header.frameLength - buffer.length;// body部分的长度
                long skip = fis.skip(len - 1);
                // A short skip or read means the file ends inside this frame, which is then left
                // out of the index.
                if (skip != len - 1) {
                    break;
                }
                if (fis.read(bufferStart, 0, 1) != 1) {
                    break;
                }
                // 帧头的长度已在findFrame里计入
                this.parsedBytes += len;

                // The frame's last byte, signed -128..127, is shifted into 0..255, e.g. 0x80 gives
                // 0 and 0x7F gives 255.
                int gain = (int) bufferStart[i] + 128;
                if (gain < 0) {
                    gain = 0;
                }
                if (gain > 255) {
                    gain = 255;
                }
                gains.add(gain);
                // parsedBytes points just past this frame, so subtracting frameLength gives the
                // offset of its first header byte.
                positions.add(this.parsedBytes - header.frameLength);
                sizes.add(header.frameLength);
                this.frameCount++;
                reportProgress(this.fileSize, this.parsedBytes);
            }

            // Also reached when cancellation came before any frame, which is then reported as an
            // invalid format.
            if (this.frameCount == 0) {
                throw new IllegalStateException("invalid aac format!");
            }

            this.frameOffsets = new int[this.frameCount];
            this.frameSizes = new int[this.frameCount];
            this.frameGains = new int[this.frameCount];
            for (; i < this.frameCount; ++i) {
                this.frameOffsets[i] = positions.get(i);
                this.frameSizes[i] = sizes.get(i);
                this.frameGains[i] = gains.get(i);
            }
            this.samplesPerFrame = 1024;
            // The divisor is the duration in ms (frames*1000*1024/rate), so the result is kbit/s;
            // e.g. 1000 frames at 44100 Hz is about 23219 ms, and a 500000-byte file gives
            // 4000000/23219 = 172.
            this.bitRate = this.fileSize * 8 / (int) (this.sampleRate > 0 ? this.frameCount * 1000.0f * this.samplesPerFrame / this.sampleRate : 0);
            reportProgress(this.fileSize, this.parsedBytes);
            // Cancellation is reported only after the partial index has been stored.
            if (this.isCancelled()) {
                throw new IllegalStateException("Operation is cancel!");
            }
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    /**
     * Returns true with a valid header at index 0 of header_buffer and the stream at the frame
     * body. A sync pattern found later in the buffer ends that pass; the bytes from it onward are
     * moved to the front and only the rest is read, so a header split across two reads is still
     * found. Exceptions are printed and end the scan like end of stream.
     */
    public final boolean findFrame(FileInputStream fis, FrameHeader header, byte[] header_buffer) {
        try {
            int offset = 0;
            int num = header_buffer.length - offset;
            while (!isCancelled() && fis.read(header_buffer, offset, num) == num) {
                parsedBytes+=num;
                int i;
                for (i = 0; i < header_buffer.length - 1; i++) {
                    // By operator precedence this is (b[i] << 8) | (b[i+1] & 0xF0) compared with
                    // 0xFFF0, i.e. the 12-bit sync word.
                    if ((((header_buffer[i] & 0xFF) << 8) | (header_buffer[i + 1] & 0xFF) & 0xFFF0) == 0xFFF0) {
                        if (i != 0) {
                            break;
                        }
                        int j = 0;
                        int end = 2;
                        int id = (header_buffer[j] & 0xFF) << 4 | (header_buffer[j + 1] & 0xF0) >> 4;
                        header.sampleRateIndex = (header_buffer[end] & 0x3C) >> 2;
                        header.channelCount = (header_buffer[end + 1] & 0xC0) >> 6 | (header_buffer[end] & 0x01) << 2;
                        // 13-bit length including the header: low 2 bits of byte 3, all of byte 4,
                        // top 3 bits of byte 5.
                        header.frameLength = (header_buffer[4] & 0xFF) << 3 | (header_buffer[3] & 0x03) << 11 | (header_buffer[5] & 0xE0) >> 5;
                        boolean syncword = id == 0xFFF;// 0xFFF 12bits
                        // A length of 7 or less cannot even hold the header; an index above 12
                        // would overrun SAMPLE_RATES; channel configuration 0 is refused.
                        boolean frame_size = header.frameLength > header_buffer.length;
                        boolean sampleRateIndex = header.sampleRateIndex <= 12;
                        boolean channel = header.channelCount > 0;
                        if (syncword && frame_size && sampleRateIndex && channel) {
                            return true;
                        }
                    }
                }
                // 把同步字之后的字节移到缓冲区开头, 再补齐剩余部分
                int to_keep = header_buffer.length - i;
                if (to_keep > 0 && i > 0) {
                    for (int j = 0; j < to_keep; j++) {
                        header_buffer[j] = (byte) header_buffer[j + i];
                    }
                }
                // With no sync found i ends at 6, so 1 byte is kept and 6 are read; a sync at i
                // keeps 7-i bytes and reads i.
                offset = header_buffer.length - i;
                num = header_buffer.length - offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Filled by findFrame from the last accepted header and reused for every frame.
     */
    public static final class FrameHeader {
        public int sampleRateIndex;
        public int channelCount;
        public int frameLength;
    }

    @Override
    public final String formatName() {
        return "AAC";
    }

}
