package cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import util.HashUtil;

import key.KeyPart;

/**
 * Key built from another key plus an int; equality, hash and digest all depend on both parts.
 */
public final class CompositeKey implements KeyPart {

    public final KeyPart key;
    public final int intKey;

    public CompositeKey(int intKey, KeyPart key) {
        this.intKey = intKey;
        this.key = key;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        key.updateDigest(digest);
        // The wrapped key is digested first, then the int as four big-endian bytes, e.g. 1 gives
        // 00 00 00 01.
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
        return HashUtil.combine(intKey, key);
    }
}
