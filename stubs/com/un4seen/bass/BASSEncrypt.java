/*
 * Stand-in for BASSEncrypt (com.un4seen.bass.BASSEncrypt, the maker's BASS add-on that opens its
 * encrypted sample files), which no registry serves. It opens a file as it is, through BASS: no
 * decryption is written, so the app's encrypted samples stay undecoded and are refused.
 */
package com.un4seen.bass;

public class BASSEncrypt {

    public static int BASS_StreamCreateFile(String file, int flags) {
        return BASS.BASS_StreamCreateFile(file, 0, 0, flags);
    }
}
