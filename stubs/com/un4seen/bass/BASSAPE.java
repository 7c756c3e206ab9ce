/*
 * Stand-in for BASSAPE (com.un4seen.bass.BASSAPE, the un4seen.com Monkey's Audio add-on of BASS),
 * which no registry serves. No APE decoder is written: every file is refused as an unsupported
 * format, so the caller moves on to the next decoder.
 */
package com.un4seen.bass;

public class BASSAPE {

    public static int BASS_APE_StreamCreateFile(String file, long offset, long length, int flags) {
        BASS.fail(BASS.BASS_ERROR_FILEFORM);
        return 0;
    }
}
