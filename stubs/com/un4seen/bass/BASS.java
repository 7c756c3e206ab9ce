/*
 * Stand-in for BASS (com.un4seen.bass.BASS, the un4seen.com native audio engine and output device),
 * which no registry serves. It keeps each channel's state (handle, position, attributes, effects and
 * their parameters, syncs, active state) so that the callers run. Nothing is sounded: a playing
 * channel's position moves on with the clock and its end syncs fire. For a PCM WAV file it reads the
 * header for the real length and format and hands the real samples, as 16-bit, to a decoding channel
 * (BASS_ChannelGetData, BASS_ChannelGetLevelEx). Other formats are refused with BASS_ERROR_FILEFORM.
 */
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BASS {

    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_FORMAT = 6;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOPLAY = 24;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_ATTRIB_VOL = 2;

    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_STREAM_DECODE = 0x200000;

    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_SETPOS = 11;
    public static final int BASS_SYNC_ONETIME = 0x80000000;

    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_DATA_FFT256 = 0x80000000;
    public static final int BASS_DATA_FLOAT = 0x40000000;

    public static final int BASS_LEVEL_MONO = 1;
    public static final int BASS_LEVEL_RMS = 4;

    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_FX_VOLUME = 9;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class FloatValue {
        public float value;
    }

    public static class Asset {
        public AssetManager manager;
        public String file;

        public Asset(AssetManager manager, String file) {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fReverbMix;
    }

    public static class BASS_FX_VOLUME_PARAM {
        public float fTarget;
        public float fCurrent;
        public float fTime;
        public int lCurve;
    }

    // ---- engine state ----

    /** The samples of one opened WAV file; shared by a decoding stream and a tempo stream on it. */
    static final class Pcm {
        int freq;
        int chans;
        int bits;
        boolean isFloat;
        long frames;
        long dataStart;
        RandomAccessFile file;
        byte[] mem;
        int users = 1;

        /** Reads frames from frame 'first' as 16-bit little-endian into out; returns frames read. */
        synchronized int read(long first, byte[] out, int count) throws IOException {
            int n = (int) Math.max(0, Math.min(count, frames - first));
            int bps = bits / 8;
            int size = n * chans * bps;
            byte[] raw = new byte[size];
            long at = dataStart + first * chans * bps;
            if (mem != null) {
                System.arraycopy(mem, (int) at, raw, 0, size);
            } else {
                file.seek(at);
                file.readFully(raw);
            }
            for (int i = 0, j = 0; i < n * chans; i++, j += bps) {
                int s;
                if (isFloat) {
                    float f = Float.intBitsToFloat((raw[j] & 0xff) | (raw[j + 1] & 0xff) << 8
                            | (raw[j + 2] & 0xff) << 16 | raw[j + 3] << 24);
                    s = Math.round(Math.max(-1f, Math.min(1f, f)) * 32767f);
                } else if (bps == 1) {
                    s = ((raw[j] & 0xff) - 128) << 8;
                } else {
                    // the top two bytes of a little-endian sample of any width
                    s = (raw[j + bps - 1] << 8) | (raw[j + bps - 2] & 0xff);
                }
                out[2 * i] = (byte) s;
                out[2 * i + 1] = (byte) (s >> 8);
            }
            return n;
        }

        synchronized void close() {
            if (--users == 0 && file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static final class Channel {
        int handle;
        Pcm pcm;
        int flags;
        boolean decode;
        Channel source;
        boolean freeSource;
        long pos;
        int state = BASS_ACTIVE_STOPPED;
        long playStartNanos;
        final Map<Integer, Float> attributes = new HashMap<>();
        final List<Integer> fx = new ArrayList<>();
        final List<Sync> syncs = new ArrayList<>();

        int frameBytes() {
            return pcm.chans * 2;
        }

        long length() {
            return pcm.frames * frameBytes();
        }

        float attribute(int attrib) {
            Float v = attributes.get(attrib);
            if (v != null) {
                return v;
            }
            if (attrib == BASS_ATTRIB_VOL) {
                return 1f;
            }
            if (attrib == 1 || attrib == BASS_FX.BASS_ATTRIB_TEMPO_FREQ) {
                return pcm.freq;
            }
            return 0f;
        }

        /** Output bytes per second of a playing channel, with its tempo and rate. */
        double bytesPerSecond() {
            double rate = pcm.freq * (1 + attribute(BASS_FX.BASS_ATTRIB_TEMPO) / 100.0);
            if (source != null) {
                rate *= attribute(BASS_FX.BASS_ATTRIB_TEMPO_FREQ) / pcm.freq;
            }
            return Math.max(0, rate) * frameBytes();
        }

        /** The current position; a playing channel moves on with the clock. */
        long position() {
            if (state != BASS_ACTIVE_PLAYING) {
                return pos;
            }
            long p = pos + (long) ((System.nanoTime() - playStartNanos) / 1e9 * bytesPerSecond());
            p -= p % frameBytes();
            long len = length();
            if ((flags & BASS_SAMPLE_LOOP) != 0 && len > 0) {
                return p % len;
            }
            return Math.min(p, len);
        }

        /** Keeps the current position as the base, so that a rate or state change starts from it. */
        void rebase() {
            pos = position();
            playStartNanos = System.nanoTime();
        }
    }

    static final class Sync {
        int handle;
        int type;
        SYNCPROC proc;
        Object user;
    }

    static final class Fx {
        int channel;
        int type;
        Object params;
    }

    static final Object LOCK = new Object();
    static final Map<Integer, Channel> CHANNELS = new HashMap<>();
    static final Map<Integer, Fx> FX = new HashMap<>();
    private static final ThreadLocal<Integer> ERROR = new ThreadLocal<>();
    private static int nextHandle = 0x10000;
    private static boolean initialized;
    private static Thread ticker;

    static boolean fail(int code) {
        ERROR.set(code);
        return false;
    }

    static void ok() {
        ERROR.set(BASS_OK);
    }

    static int newHandle() {
        return nextHandle++;
    }

    static Channel channel(int handle) {
        Channel c = CHANNELS.get(handle);
        if (c == null) {
            fail(BASS_ERROR_HANDLE);
        }
        return c;
    }

    static Channel addChannel(Pcm pcm, int flags) {
        Channel c = new Channel();
        c.handle = newHandle();
        c.pcm = pcm;
        c.flags = flags;
        c.decode = (flags & BASS_STREAM_DECODE) != 0;
        CHANNELS.put(c.handle, c);
        ok();
        return c;
    }

    /** Calls the syncs of the given type outside the lock. */
    static void fire(Channel c, int type, int data) {
        List<Sync> due = new ArrayList<>();
        synchronized (LOCK) {
            for (Iterator<Sync> it = c.syncs.iterator(); it.hasNext(); ) {
                Sync s = it.next();
                if ((s.type & 0xffffff) == type) {
                    due.add(s);
                    if ((s.type & BASS_SYNC_ONETIME) != 0) {
                        it.remove();
                    }
                }
            }
        }
        for (Sync s : due) {
            s.proc.SYNCPROC(s.handle, c.handle, data, s.user);
        }
    }

    /** Ends the playing channels that reached their end and fires their end syncs. */
    private static void tick() {
        List<Channel> ended = new ArrayList<>();
        synchronized (LOCK) {
            for (Channel c : CHANNELS.values()) {
                if (c.state != BASS_ACTIVE_PLAYING) {
                    continue;
                }
                long len = c.length();
                long run = c.pos + (long) ((System.nanoTime() - c.playStartNanos) / 1e9 * c.bytesPerSecond());
                if (run < len) {
                    continue;
                }
                if ((c.flags & BASS_SAMPLE_LOOP) != 0 && len > 0) {
                    c.pos = run % len;
                    c.pos -= c.pos % c.frameBytes();
                    c.playStartNanos = System.nanoTime();
                } else {
                    c.pos = len;
                    c.state = BASS_ACTIVE_STOPPED;
                }
                ended.add(c);
            }
        }
        for (Channel c : ended) {
            fire(c, BASS_SYNC_END, 0);
        }
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (LOCK) {
            if (initialized) {
                return fail(BASS_ERROR_ALREADY);
            }
            initialized = true;
            ticker = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                    tick();
                }
            }, "BASS");
            ticker.setDaemon(true);
            ticker.start();
            ok();
            return true;
        }
    }

    public static int BASS_ErrorGetCode() {
        Integer code = ERROR.get();
        return code == null ? BASS_OK : code;
    }

    /** Reads a WAV header from in (at base) and fills pcm; returns an error code or BASS_OK. */
    private static int readWav(Pcm pcm, RandomAccessFile file, byte[] mem, long base, long end) throws IOException {
        byte[] head = new byte[12];
        if (read(file, mem, base, head, 12) < 12 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")
                || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
            return BASS_ERROR_FILEFORM;
        }
        long at = base + 12;
        int format = -1;
        byte[] chunk = new byte[8];
        while (read(file, mem, at, chunk, 8) == 8) {
            String id = new String(chunk, 0, 4, "US-ASCII");
            long size = le(chunk, 4, 4) & 0xffffffffL;
            at += 8;
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[(int) Math.min(size, 40)];
                if (read(file, mem, at, fmt, fmt.length) < 16) {
                    return BASS_ERROR_FILEFORM;
                }
                format = (int) le(fmt, 0, 2);
                if (format == 0xfffe && fmt.length >= 26) {
                    format = (int) le(fmt, 24, 2);
                }
                pcm.chans = (int) le(fmt, 2, 2);
                pcm.freq = (int) le(fmt, 4, 4);
                pcm.bits = (int) le(fmt, 14, 2);
            } else if (id.equals("data")) {
                if (format == -1) {
                    return BASS_ERROR_FILEFORM;
                }
                boolean pcmOk = format == 1 && (pcm.bits == 8 || pcm.bits == 16 || pcm.bits == 24 || pcm.bits == 32);
                pcm.isFloat = format == 3 && pcm.bits == 32;
                if (!pcmOk && !pcm.isFloat || pcm.chans <= 0 || pcm.freq <= 0) {
                    return BASS_ERROR_FORMAT;
                }
                pcm.dataStart = at;
                pcm.frames = Math.min(size, end - at) / (pcm.chans * (pcm.bits / 8));
                return BASS_OK;
            }
            at += size + (size & 1);
        }
        return BASS_ERROR_FILEFORM;
    }

    private static int read(RandomAccessFile file, byte[] mem, long at, byte[] to, int n) throws IOException {
        if (mem != null) {
            int k = (int) Math.max(0, Math.min(n, mem.length - at));
            if (k > 0) {
                System.arraycopy(mem, (int) at, to, 0, k);
            }
            return k;
        }
        if (at >= file.length()) {
            return 0;
        }
        file.seek(at);
        return Math.max(0, file.read(to, 0, n));
    }

    private static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    private static int open(RandomAccessFile file, byte[] mem, long offset, long length, int flags) throws IOException {
        long total = mem != null ? mem.length : file.length();
        long end = length > 0 ? Math.min(total, offset + length) : total;
        Pcm pcm = new Pcm();
        pcm.file = file;
        pcm.mem = mem;
        int code = readWav(pcm, file, mem, offset, end);
        if (code != BASS_OK) {
            if (file != null) {
                file.close();
            }
            fail(code);
            return 0;
        }
        synchronized (LOCK) {
            return addChannel(pcm, flags).handle;
        }
    }

    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        File f = new File(file);
        if (!f.isFile()) {
            fail(BASS_ERROR_FILEOPEN);
            return 0;
        }
        try {
            return open(new RandomAccessFile(f, "r"), null, offset, length, flags);
        } catch (IOException e) {
            fail(BASS_ERROR_FILEOPEN);
            return 0;
        }
    }

    public static int BASS_StreamCreateFile(Asset asset, long offset, long length, int flags) {
        try (InputStream in = asset.manager.open(asset.file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return open(null, bytes.toByteArray(), offset, length, flags);
        } catch (IOException e) {
            fail(BASS_ERROR_FILEOPEN);
            return 0;
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            CHANNELS.remove(handle);
            for (int fx : c.fx) {
                FX.remove(fx);
            }
            c.pcm.close();
            if (c.source != null && c.freeSource) {
                BASS_StreamFree(c.source.handle);
            }
            ok();
            return true;
        }
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            info.freq = c.pcm.freq;
            info.chans = c.pcm.chans;
            ok();
            return true;
        }
    }

    public static int BASS_ChannelIsActive(int handle) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return BASS_ACTIVE_STOPPED;
            }
            ok();
            if (c.decode) {
                return c.pos < c.length() ? BASS_ACTIVE_PLAYING : BASS_ACTIVE_STOPPED;
            }
            if (c.state == BASS_ACTIVE_PLAYING && (c.flags & BASS_SAMPLE_LOOP) == 0 && c.position() >= c.length()) {
                return BASS_ACTIVE_STOPPED;
            }
            return c.state;
        }
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            if (c.decode) {
                return fail(BASS_ERROR_DECODE);
            }
            c.pos = restart ? 0 : c.position();
            if (c.pos >= c.length() && (c.flags & BASS_SAMPLE_LOOP) == 0) {
                c.pos = 0;
            }
            c.state = BASS_ACTIVE_PLAYING;
            c.playStartNanos = System.nanoTime();
            ok();
            return true;
        }
    }

    public static boolean BASS_ChannelPause(int handle) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            if (c.decode) {
                return fail(BASS_ERROR_DECODE);
            }
            if (c.state != BASS_ACTIVE_PLAYING) {
                return fail(BASS_ERROR_NOPLAY);
            }
            c.pos = c.position();
            c.state = BASS_ACTIVE_PAUSED;
            ok();
            return true;
        }
    }

    public static boolean BASS_ChannelStop(int handle) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            c.pos = c.position();
            c.state = BASS_ACTIVE_STOPPED;
            ok();
            return true;
        }
    }

    public static int BASS_ChannelFlags(int handle, int flags, int mask) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            c.rebase();
            c.flags = (c.flags & ~mask) | (flags & mask);
            ok();
            return c.flags;
        }
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            value.value = c.attribute(attrib);
            ok();
            return true;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            c.rebase();
            c.attributes.put(attrib, value);
            ok();
            return true;
        }
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            ok();
            return c.length();
        }
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            ok();
            return c.position();
        }
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c;
        synchronized (LOCK) {
            c = channel(handle);
            if (c == null) {
                return false;
            }
            if (pos < 0 || pos > c.length()) {
                return fail(BASS_ERROR_POSITION);
            }
            c.pos = pos - pos % c.frameBytes();
            c.playStartNanos = System.nanoTime();
            ok();
        }
        fire(c, BASS_SYNC_SETPOS, 0);
        return true;
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            ok();
            return (double) pos / (c.pcm.freq * c.frameBytes());
        }
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            ok();
            long frames = (long) (pos * c.pcm.freq);
            return frames * c.frameBytes();
        }
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return 0;
            }
            Sync s = new Sync();
            s.handle = newHandle();
            s.type = type;
            s.proc = proc;
            s.user = user;
            c.syncs.add(s);
            ok();
            return s.handle;
        }
    }

    public static boolean BASS_ChannelRemoveSync(int handle, int sync) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            for (Iterator<Sync> it = c.syncs.iterator(); it.hasNext(); ) {
                if (it.next().handle == sync) {
                    it.remove();
                    ok();
                    return true;
                }
            }
            return fail(BASS_ERROR_HANDLE);
        }
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return 0;
            }
            Fx fx = new Fx();
            fx.channel = handle;
            fx.type = type;
            int h = newHandle();
            FX.put(h, fx);
            c.fx.add(h);
            ok();
            return h;
        }
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            if (!c.fx.remove((Integer) fx)) {
                return fail(BASS_ERROR_HANDLE);
            }
            FX.remove(fx);
            ok();
            return true;
        }
    }

    /** Copies the public instance fields of one parameter object into another of the same class. */
    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : from.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.set(to, f.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        synchronized (LOCK) {
            Fx fx = FX.get(handle);
            if (fx == null) {
                return fail(BASS_ERROR_HANDLE);
            }
            if (params == null) {
                return fail(BASS_ERROR_ILLPARAM);
            }
            try {
                Object copy = params.getClass().getDeclaredConstructor().newInstance();
                copyFields(params, copy);
                fx.params = copy;
            } catch (ReflectiveOperationException e) {
                return fail(BASS_ERROR_ILLPARAM);
            }
            ok();
            return true;
        }
    }

    public static boolean BASS_FXGetParameters(int handle, Object params) {
        synchronized (LOCK) {
            Fx fx = FX.get(handle);
            if (fx == null) {
                return fail(BASS_ERROR_HANDLE);
            }
            // Until parameters are set, the caller's object keeps the values it holds.
            if (fx.params != null && fx.params.getClass() == params.getClass()) {
                copyFields(fx.params, params);
            }
            ok();
            return true;
        }
    }

    /**
     * A decoding channel hands out the next samples and moves on; any other channel shows the
     * samples at its position. Returns the 16-bit frames read, or null at the end.
     */
    private static byte[] take(Channel c, int frames) throws IOException {
        long at = c.decode ? c.pos : c.position();
        long first = at / c.frameBytes();
        byte[] out = new byte[frames * c.frameBytes()];
        int n = c.pcm.read(first, out, frames);
        if (n <= 0 && c.decode) {
            return null;
        }
        if (c.decode) {
            c.pos += (long) n * c.frameBytes();
            if (c.pos >= c.length()) {
                // the end sync of a decoding channel is called in the decoding thread
                fire(c, BASS_SYNC_END, 0);
            }
        }
        byte[] data = new byte[n * c.frameBytes()];
        System.arraycopy(out, 0, data, 0, data.length);
        return data;
    }

    private static int sample(byte[] data, int i) {
        return (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return -1;
            }
            try {
                if ((length & BASS_DATA_FFT256) != 0) {
                    // FFT256: 128 magnitudes of a Hann-windowed mono mix of 256 samples
                    byte[] data = take(c, 256);
                    if (data == null) {
                        fail(BASS_ERROR_ENDED);
                        return -1;
                    }
                    int chans = c.pcm.chans;
                    int n = data.length / 2 / chans;
                    double[] x = new double[256];
                    for (int i = 0; i < n; i++) {
                        double sum = 0;
                        for (int ch = 0; ch < chans; ch++) {
                            sum += sample(data, i * chans + ch);
                        }
                        x[i] = sum / chans / 32768.0 * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / 255));
                    }
                    for (int k = 0; k < 128; k++) {
                        double re = 0;
                        double im = 0;
                        for (int i = 0; i < 256; i++) {
                            re += x[i] * Math.cos(2 * Math.PI * k * i / 256);
                            im -= x[i] * Math.sin(2 * Math.PI * k * i / 256);
                        }
                        buffer.putFloat(k * 4, (float) (Math.sqrt(re * re + im * im) / 128));
                    }
                    ok();
                    return data.length;
                }
                int bytes = length & 0x0fffffff;
                byte[] data = take(c, bytes / c.frameBytes());
                if (data == null) {
                    fail(BASS_ERROR_ENDED);
                    return -1;
                }
                if ((length & BASS_DATA_FLOAT) != 0) {
                    for (int i = 0; i < data.length / 2 && i * 4 + 4 <= bytes; i++) {
                        buffer.putFloat(i * 4, sample(data, i) / 32768f);
                    }
                    ok();
                    return Math.min(data.length * 2, bytes - bytes % 4);
                }
                for (int i = 0; i < data.length; i++) {
                    buffer.put(i, data[i]);
                }
                ok();
                return data.length;
            } catch (IOException e) {
                fail(BASS_ERROR_FILEOPEN);
                return -1;
            }
        }
    }

    public static boolean BASS_ChannelGetLevelEx(int handle, float[] levels, float length, int flags) {
        synchronized (LOCK) {
            Channel c = channel(handle);
            if (c == null) {
                return false;
            }
            try {
                byte[] data = take(c, Math.max(1, (int) (length * c.pcm.freq)));
                if (data == null) {
                    return fail(BASS_ERROR_ENDED);
                }
                int chans = c.pcm.chans;
                int outs = (flags & BASS_LEVEL_MONO) != 0 ? 1 : chans;
                double[] peak = new double[outs];
                int frames = data.length / 2 / chans;
                for (int i = 0; i < frames; i++) {
                    for (int ch = 0; ch < chans; ch++) {
                        double v = Math.abs(sample(data, i * chans + ch)) / 32768.0;
                        int o = outs == 1 ? 0 : ch;
                        peak[o] = (flags & BASS_LEVEL_RMS) != 0 ? peak[o] + v * v / (frames * (outs == 1 ? chans : 1))
                                : Math.max(peak[o], v);
                    }
                }
                for (int o = 0; o < outs && o < levels.length; o++) {
                    levels[o] = (float) ((flags & BASS_LEVEL_RMS) != 0 ? Math.sqrt(peak[o]) : peak[o]);
                }
                ok();
                return true;
            } catch (IOException e) {
                return fail(BASS_ERROR_FILEOPEN);
            }
        }
    }
}
