/*
 * Opens a BASS stream by trying a list of decoders in turn. The file extension picks which decoder
 * goes first, and the rest keep their list order. Each attempt either returns a non-zero handle,
 * moves on after a failure code in the retry set, or stops on any other error. WMA files are
 * refused unless the platform has a WMA MediaCodec decoder, and that probe result is cached.
 */
package com.un4seen.bass.helper;

import android.media.MediaCodec;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSAPE;
import com.un4seen.bass.BASSFLAC;
import com.un4seen.bass.BASSOPUS;

public class BassDecodeCore {

    /**
     * The position of each decoder matters, because createStreamFile picks one by index: 0 is
     * default, 1 is APE, 2 is FLAC and 3 is OPUS.
     */
    private final static IBassDecoder[] DECODER_LIST = new IBassDecoder[] {
            new DefaultDecoder(),
            new APEDecoder(),
            new FLACDecoder(),
            new OPUSDecoder(),
    };

    public static int createStreamFile(String path,
                                       long offset, long length, int flags) {
        // 默认解码器
        IBassDecoder[] decoders = DECODER_LIST;
        // 根据file扩展选用对应的解码器
        String lowpath = path.toLowerCase();
        int targetIdx = 0;
        // WMA goes to the default decoder at index 0, but only after the platform check. Without a
        // WMA decoder the method returns INVALID_HANDLE without trying any decoder.
        if (lowpath.endsWith(".wma")) {
            if (!isSupportWma()) {
                return BassError.INVALID_HANDLE;
            }
            targetIdx = 0;
        } else if (lowpath.endsWith(".ape")) {
            targetIdx = 1;
        } else if (lowpath.endsWith(".flac")) {
            targetIdx = 2;
        } else if (lowpath.endsWith(".opus")) {
            targetIdx = 3;
        }
        // For ".flac" (index 2), the order becomes FLAC, Default, APE, OPUS. Unknown extensions
        // and WMA keep the original order.
        if (targetIdx != 0) {
            // 排序, 将指定的解码器放到第一个位置, 其他保持顺序
            IBassDecoder[] newDecoders = new IBassDecoder[decoders.length];
            newDecoders[0] = decoders[targetIdx];
            int nextIdx = 1;
            for (int i = 0; i < decoders.length; ++i) {
                if (i != targetIdx) {
                    newDecoders[nextIdx++] = decoders[i];
                }
            }
            decoders = newDecoders;
        }
        // 根据执行结果解码
        for (IBassDecoder decoder : decoders) {
            int stream = decoder.createStreamFile(path, offset, length, flags);
            if (stream != BassError.INVALID_HANDLE) {
                return stream;
            }
            // The code is read right after the failed attempt, so it describes that decoder's
            // failure.
            int code = BASS.BASS_ErrorGetCode();
            // error codes after which the next decoder is tried
            if (code == 41
                    || code == 44
                    || code == 25
                    || code == 6
                    || code == -1
                    || code == 5
            ) {
                continue;
            }
            break;
        }
        // Reached when every decoder failed with a retry code, or when a non-retry error broke out
        // of the loop.
        return BassError.INVALID_HANDLE;
    }

    /**
     * Caches the WMA probe: 0 means not yet checked, 1 means supported and -1 means not supported.
     */
    private static int sSupportWma = 0;

    private static boolean isSupportWma() {
        if (sSupportWma == 0) {
            MediaCodec codec = null;
            try {
                // Creating the decoder only probes for support. The codec is released in the
                // finally block, and any exception counts as no support.
                codec = MediaCodec.createDecoderByType("audio/x-ms-wma");
                sSupportWma = 1;
            } catch (Exception e) {
                sSupportWma = -1;
            } finally {
                if (codec != null) {
                    codec.release();
                }
            }
        }
        return sSupportWma == 1;
    }

    public interface IBassDecoder {
        int createStreamFile(String file, long offset, long length, int flags);
    }

    public static final class DefaultDecoder implements IBassDecoder {
        private DefaultDecoder() {
        }

        @Override
        public int createStreamFile(String file, long offset, long length, int flags) {
            return BASS.BASS_StreamCreateFile(file, offset, length, flags);
        }
    }

    public static final class APEDecoder implements IBassDecoder{
        private APEDecoder() {
        }

        @Override
        public int createStreamFile(String file, long offset, long length, int flags) {
            return BASSAPE.BASS_APE_StreamCreateFile(file, offset, length, flags);
        }
    }

    public static final class FLACDecoder implements IBassDecoder{
        private FLACDecoder() {
        }

        @Override
        public int createStreamFile(String file, long offset, long length, int flags) {
            return BASSFLAC.BASS_FLAC_StreamCreateFile(file, offset, length, flags);
        }
    }

    public static final class OPUSDecoder implements IBassDecoder{
        private OPUSDecoder() {
        }

        @Override
        public int createStreamFile(String file, long offset, long length, int flags) {
            return BASSOPUS.BASS_OPUS_StreamCreateFile(file, offset, length, flags);
        }
    }

}
