/*
 * Glide cache key that pairs a wrapped key with an int, so entries differing only in that int are
 * cached apart; equality, hash and disk digest all use both parts.
 */
package cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

public final class CompositeKey implements Key {

    public final Key key;
    public final int intKey;

    public CompositeKey(int intKey, Key key) {
        this.intKey = intKey;
        this.key = key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // The wrapped key's bytes go first, then the int as four big-endian bytes, so keys with
        // the same wrapped key still digest differently.
        key.updateDiskCacheKey(digest);
        digest.update(ByteBuffer.allocate(4).putInt(this.intKey).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CompositeKey) {
            CompositeKey other = (CompositeKey) o;
            return this.intKey == other.intKey && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(key, intKey);
    }
}
