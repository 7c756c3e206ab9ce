/*
 * Stand-in for BASS_FX (com.un4seen.bass.BASS_FX, the un4seen.com tempo and effects add-on of BASS),
 * which no registry serves. A tempo stream plays the samples of the decoding stream under it, at the
 * rate that its tempo attributes give; the effect types and their parameter classes are kept by BASS
 * as each channel's effects.
 */
package com.un4seen.bass;

/**
 * Holds the tempo attributes, the effect type numbers and their parameter classes, and makes a
 * tempo stream that, under BASS.LOCK, counts itself as one more user of a decoding stream's sample
 * data and starts at that stream's position, keeping BASS_FX_FREESOURCE only as a mark on the new
 * channel.
 */
public class BASS_FX {

    public static final int BASS_FX_FREESOURCE = 0x10000;

    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;

    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_DAMP = 0x10008;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;
    public static final int BASS_FX_BFX_PHASER = 0x1000b;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_BQF = 0x10013;
    public static final int BASS_FX_BFX_ECHO4 = 0x10014;

    public static final int BASS_BFX_CHANALL = -1;

    public static final int BASS_BFX_BQF_BANDPASS = 2;
    public static final int BASS_BFX_BQF_NOTCH = 4;

    public static class BASS_BFX_ROTATE {
        public float fRate;
        public int lChannel;
    }

    public static class BASS_BFX_FLANGER {
        public float fWetDry;
        public float fSpeed;
        public int lChannel;
    }

    public static class BASS_BFX_VOLUME {
        public int lChannel;
        public float fVolume;
    }

    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth;
        public float fCenter;
        public float fGain;
        public int lChannel;
    }

    public static class BASS_BFX_DAMP {
        public float fTarget;
        public float fQuiet;
        public float fRate;
        public float fGain;
        public float fDelay;
        public int lChannel;
    }

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_PHASER {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public int lChannel;
    }

    public static class BASS_BFX_BQF {
        public int lFilter;
        public float fCenter;
        public float fGain;
        public float fBandwidth;
        public int lChannel;
    }

    public static class BASS_BFX_ECHO4 {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fDelay;
        public boolean bStereo;
        public int lChannel;
    }

    /** Makes a tempo stream on a decoding stream; it decodes only when flags ask for it. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.LOCK) {
            BASS.Channel source = BASS.channel(chan);
            if (source == null) {
                return 0;
            }
            if (!source.decode) {
                BASS.fail(BASS.BASS_ERROR_DECODE);
                return 0;
            }
            source.pcm.users++;
            BASS.Channel c = BASS.addChannel(source.pcm, flags & ~BASS_FX_FREESOURCE);
            c.source = source;
            c.freeSource = (flags & BASS_FX_FREESOURCE) != 0;
            c.pos = source.pos;
            return c.handle;
        }
    }
}
