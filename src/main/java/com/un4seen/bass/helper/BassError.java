/*
 * Defines the zero handle that BASS returns on failure and turns BASS error codes into readable
 * English text. The description methods either take a code or read the current one from BASS.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

public class BassError {

    /**
     * BASS calls in this package signal failure with handle 0. BassDecodeCore compares against
     * this value to decide whether to try the next decoder.
     */
    public static final int INVALID_HANDLE = 0;

    // 布尔判断
    public static boolean isHandleValid(int chan) {
        // Any non-zero handle counts as valid. Nothing here checks whether the channel is still
        // open.
        return chan != INVALID_HANDLE;
    }

    // 检测当前错误值
    public static int checkNoError(String tag) {
        // Returns the current BASS error code as is. By the table below, 0 means OK.
        int error = BASS.BASS_ErrorGetCode();
        return error;
    }

    public static String getErrorDescription() {
        // Reads the last code from BASS and maps it through the switch below. The text therefore
        // describes whichever BASS call failed most recently on that path.
        int code = BASS.BASS_ErrorGetCode();
        return getErrorDescription(code);
    }

    public static String getErrorDescription(int code) {
        // Codes with no case, such as 11 to 13, 15, 16, 26 and 28, fall to the default branch.
        // They give the same "Unknown Error" text as code -1.
        switch (code) {
            case 0:
                return "OK";
            case -1:
                return "Unknown Error";
            case 1:
                return "Memory Error";
            case 2:
                return "Can't open the file";
            case 3:
                return "Can't find a free/vaild driver";
            case 4:
                return "Sample Buffer was lost";
            case 5:
                return "Invalid Handle";
            case 6:
                return "Unsupported Sample Format";
            case 7:
                return "Invalid Position";
            case 8:
                return "AudioLibrary Init Failure";
            case 9:
                return "AudioLibrary Start Failure";
            case 10:
                return "SSL/HTTPS support isn't available";
            case 14:
                return "already initialized/paused/whatever";
            case 17:
                return "file does not contain audio";
            case 18:
                return "Sample can't get a free Channel";
            case 19:
                return "Illegal type was specified";
            case 20:
                return "Illegal parameter was specified";
            case 21:
                return "Unsupport 3D";
            case 22:
                return "Unsupport EAX";
            case 23:
                return "Invalid Device";
            case 24:
                return "No Playing";
            case 25:
                return "Illegal Sample Rate";
            case 27:
                return "The Stream is Not a File Stream";
            case 29:
                return "No Hardware Voices Available";
            case 31:
                return "The MOD music has no sequence data";
            case 32:
                return "no internet connection could be opened";
            case 33:
                return "Couldn't create the file";
            case 34:
                return "Effects are not available";
            case 37:
                return "Requested data is not available";
            case 38:
                return "The channel is a Decoding Channel";
            case 39:
                return "Unsupport OpenSLES";
            case 40:
                return "Connection TimeOut";
            case 41:
                return "Unsupported File Format";
            case 42:
                return "Unavailable Speaker";
            case 43:
                return "Invalid Version";
            case 44:
                return "Codec is not available/supported";
            case 45:
                return "The channel/file has ended";
            case 46:
                return "Device Busy";
            case 47:
                return "unstreamable file";
            case 2000:
                return "Object Class Problem";
            default:
                return "Unknown Error";
        }
    }

    /**
     * A constant log tag. No method here uses it.
     */
    public static final String TAG = "BassError";

}
