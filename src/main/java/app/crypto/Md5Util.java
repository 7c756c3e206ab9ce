/*
 * Hashes strings with MD5 and returns the digest as upper-case hex.
 */
package app.crypto;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public final static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    // Get a MessageDigest instance for MD5
    public final static MessageDigest digest;

    // Static initializer to initialize the hasher
    static {
        MessageDigest d = null;
        try {
            d = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            // Failed to load algorithm, silently fail but keep digest null
        }
        digest = d;
    }

    public static String md5(String src) {
        if (digest != null && !TextUtils.isEmpty(src)) {
            byte[] resultBytes = src.getBytes(Charset.forName("UTF-8"));
            byte[] result;
            // MessageDigest instances are not thread-safe, so the shared digest is used under a
            // class lock.
            synchronized (Md5Util.class) {
                // Get the result from the hasher
                result = digest.digest(resultBytes);
            }
            if (result != null && result.length != 0) {
                // Two hex characters per byte: a 16-byte digest gives 32 characters, and byte 0x3C
                // maps to '3' then 'C'.
                char[] chars = new char[result.length << 1];
                int i = 0;
                for (byte b : result) {
                    chars[i++] = hexDigits[(b & 0xf0) >> 4];
                    chars[i++] = hexDigits[b & 0xf];
                }
                return new String(chars);
            } else {
                return null;
            }
        } else {
            // Null or empty input, or no MD5 provider, yields an empty string; null is returned
            // only for an empty digest result.
            return "";
        }
    }
}
