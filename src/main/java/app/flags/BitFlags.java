package app.flags;

import app.crypto.Md5Util;
import app.util3.FileUtils;

/**
 * Bit-mask tests and edits, plus the small string helpers the shrinker merged into this class.
 */
public final class BitFlags {

    private BitFlags() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static boolean matches(int value, int flag) {
        return hasFlag(value, flag);
    }

    /** True when value and mask share at least one bit. */
    public static boolean hasAny(int mask, int value) {
        return (mask & value) != 0;
    }

    public static int set(int value, int flag) {
        return value | flag;
    }

    public static int clear(int value, int flag) {
        return value & ~flag;
    }

    /** The MD5 of text as upper-case hex. */
    public static String hash(String text) {
        return Md5Util.md5(text);
    }

    public static String toHex(String text) {
        return Md5Util.md5(text);
    }

    /** The file name of path without folder and extension. */
    public static String getBaseName(String path) {
        return FileUtils.getFileName(path, false);
    }
}
