/*
 * Stand-in for BASSFLAC (com.un4seen.bass.BASSFLAC, the un4seen.com FLAC add-on of BASS), which no
 * registry serves. No FLAC decoder is written: every file is refused as an unsupported format, so
 * the caller moves on to the next decoder.
 */
package com.un4seen.bass;

public class BASSFLAC {

    public static int BASS_FLAC_StreamCreateFile(String file, long offset, long length, int flags) {
        BASS.fail(BASS.BASS_ERROR_FILEFORM);
        return 0;
    }
}
