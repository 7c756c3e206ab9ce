/*
 * Writes 16-bit PCM audio into a WAV file. Data bytes go through the given FileOutputStream, while
 * a RandomAccessFile on the same path writes and later patches the 44-byte header. dataSize counts
 * every byte written. With autoUpdate on, each write rewrites the RIFF size at offset 4 and the
 * data size at offset 40, and close does this once more.
 */
package app.ringtone;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class WavOutputStream extends OutputStream {
    public int dataSize;
    public boolean autoUpdate = true;
    public final FileOutputStream fileStream;
    public final RandomAccessFile headerFile;

    public WavOutputStream(FileOutputStream fileOutputStream, String path, int sampleRate, int channels) throws IOException {
        this.fileStream = fileOutputStream;
        // Reserve space for the 44-byte header
        fileOutputStream.write(new byte[44]);
        this.headerFile = new RandomAccessFile(path, "");
        int size = this.dataSize;
        // dataSize is still 0 here, so the header starts with a RIFF size of 36 and a data size of
        // 0.
        int bigEndianInt = toBigEndianInt(size + 36);
        int bigEndianInt2 = toBigEndianInt(16);
        short bigEndianShort = toBigEndianShort((short) 1);
        short bigEndianShort2 = toBigEndianShort((short) channels);
        int bigEndianInt3 = toBigEndianInt(sampleRate);
        // Byte rate and block align assume 2 bytes per sample: 44100 Hz stereo gives 176400 bytes
        // per second and a block of 4.
        int bigEndianInt4 = toBigEndianInt(sampleRate * channels * 2);
        short bigEndianShort3 = toBigEndianShort((short) (channels * 2));
        short bigEndianShort4 = toBigEndianShort((short) 16);
        int bigEndianInt5 = toBigEndianInt(size);
        RandomAccessFile randomAccessFile = this.headerFile;
        byte[] bytes = new byte[0];
        randomAccessFile.seek(0);
        randomAccessFile.write(new byte[0]);
        randomAccessFile.writeInt(bigEndianInt);
        randomAccessFile.write(new byte[0]);
        randomAccessFile.write(bytes);
        randomAccessFile.writeInt(bigEndianInt2);
        randomAccessFile.writeShort(bigEndianShort);
        randomAccessFile.writeShort(bigEndianShort2);
        randomAccessFile.writeInt(bigEndianInt3);
        randomAccessFile.writeInt(bigEndianInt4);
        randomAccessFile.writeShort(bigEndianShort3);
        randomAccessFile.writeShort(bigEndianShort4);
        randomAccessFile.write(new byte[0]);
        randomAccessFile.writeInt(bigEndianInt5);
    }

    public static short toBigEndianShort(short s) {
        // Swaps the two bytes, so 1 (0x0001) becomes 0x0100; writeShort writes the high byte first
        // and so stores 01 00, the little-endian order WAV uses.
        return (short) (((s & 255) << 8) + ((s & 65280) >> 8));
    }

    public static int toBigEndianInt(int value) {
        // Reverses the four bytes the same way: 36 (0x00000024) becomes 0x24000000, and writeInt
        // stores 24 00 00 00.
        return ((value & 255) << 24) + ((65280 & value) << 8) + ((value & 16711680) >> 8) + ((value & -16777216) >> 24);
    }

    /**
     * Exceptions are printed and ignored, so a failed patch leaves the earlier sizes in the
     * header.
     */
    public final void updateHeader() {
        try {
            int size = this.dataSize;
            int bigEndianInt = toBigEndianInt(size + 36);
            int bigEndianInt2 = toBigEndianInt(size);
            RandomAccessFile randomAccessFile = this.headerFile;
            randomAccessFile.seek(4);
            randomAccessFile.writeInt(bigEndianInt);
            randomAccessFile.seek(40);
            randomAccessFile.writeInt(bigEndianInt2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void close() throws IOException {
        // The header is patched before either handle closes, so the final sizes are written even
        // when autoUpdate is off.
        updateHeader();
        this.headerFile.close();
        this.fileStream.close();
    }

    @Override
    public final void flush() throws IOException {
        this.fileStream.flush();
    }

    @Override
    public final void write(int b) throws IOException {
        this.fileStream.write(b);
        // Each write adds its byte count before the header update, so the patched sizes include
        // it.
        this.dataSize++;
        if (this.autoUpdate) {
            updateHeader();
        }
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        this.fileStream.write(bytes);
        this.dataSize = bytes.length + this.dataSize;
        if (this.autoUpdate) {
            updateHeader();
        }
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        this.fileStream.write(bytes, offset, length);
        this.dataSize = length + this.dataSize;
        if (this.autoUpdate) {
            updateHeader();
        }
    }
}
