package cache.key;

import androidx.appcompat.widget.j_2;

import java.security.MessageDigest;

import key.KeyPart;

public final class ObjectKey implements KeyPart {

    public final Object object;

    public ObjectKey(Object object) {
        j_2.d(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // Digest uses toString() while equality uses equals(), so equal objects must print the
        // same text to digest alike.
        digest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + "}";
    }
}
