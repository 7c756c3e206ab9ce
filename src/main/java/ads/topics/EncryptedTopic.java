/*
 * Holds one encrypted topic as three values: ciphertext bytes, a key identifier string and an
 * encapsulated key. Equality and hashing go by array contents rather than array identity, and
 * toString decodes both byte arrays as UTF-8 text.
 */
package ads.topics;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Objects;

public final class EncryptedTopic {
    public final byte[] encapsulatedKey;
    public final byte[] encryptedTopic;
    public final String keyIdentifier;

    /**
     * Stores the given arrays as they are, without copying, so later writes to a caller's arrays
     * show through this object.
     */
    public EncryptedTopic(byte[] encryptedTopic, String keyIdentifier, byte[] encapsulatedKey) {
        this.encryptedTopic = encryptedTopic;
        this.keyIdentifier = keyIdentifier;
        this.encapsulatedKey = encapsulatedKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncryptedTopic)) {
            return false;
        }
        EncryptedTopic other = (EncryptedTopic) obj;
        // keyIdentifier is dereferenced on this side, so a null identifier here throws
        // NullPointerException, while Arrays.equals counts two null arrays as equal.
        return Arrays.equals(this.encryptedTopic, other.encryptedTopic) && this.keyIdentifier.contentEquals(other.keyIdentifier) && Arrays.equals(this.encapsulatedKey, other.encapsulatedKey);
    }

    @Override
    public final int hashCode() {
        // Hashing the array contents keeps hashCode consistent with equals, which also compares
        // contents.
        return Objects.hash(new Object[]{Integer.valueOf(Arrays.hashCode(this.encryptedTopic)), this.keyIdentifier, Integer.valueOf(Arrays.hashCode(this.encapsulatedKey))});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EncryptedTopic=");
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        // Bytes that are not valid UTF-8 print as replacement characters.
        sb.append(new String(this.encryptedTopic, charset));
        sb.append(", KeyIdentifier=");
        sb.append(this.keyIdentifier);
        sb.append(", EncapsulatedKey=");
        sb.append(new String(this.encapsulatedKey, charset));
        sb.append(" }");
        return androidx.appcompat.widget.q_2.e("EncryptedTopic { ", sb.toString());
    }
}
