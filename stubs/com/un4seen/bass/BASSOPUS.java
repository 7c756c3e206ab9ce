/*
 * Stand-in for BASSOPUS (com.un4seen.bass.BASSOPUS, the un4seen.com Opus add-on of BASS), which no
 * registry serves. No Opus decoder is written: every file is refused as an unsupported format, so
 * the caller moves on to the next decoder.
 */
package com.un4seen.bass;

public class BASSOPUS {

    public static int BASS_OPUS_StreamCreateFile(String file, long offset, long length, int flags) {
        BASS.fail(BASS.BASS_ERROR_FILEFORM);
        return 0;
    }
}
