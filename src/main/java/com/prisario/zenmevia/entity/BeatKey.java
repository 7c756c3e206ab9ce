/*
 * Value key pairing a channel number with an audio number. Equality and hashing both use the two
 * ints, so keys with the same pair match in hash maps and sets. Because the fields are public and
 * mutable, changing one while the key is stored breaks lookups.
 */
package com.prisario.zenmevia.entity;

import java.util.Objects;

public class BeatKey {
    public int audio;
    public int channel;

    public BeatKey(int channel, int audio) {
        this.channel = channel;
        this.audio = audio;
    }

    public boolean equals(Object object) {
        if (!(object instanceof BeatKey)) return false;
        BeatKey key = (BeatKey) object;
        if (this.channel != key.channel || this.audio != key.audio) return false;
        return true;
    }

    public int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.channel), Integer.valueOf(this.audio)});
    }

    public String toString() {
        return "BeatKey{channel=" + this.channel + ", audio=" + this.audio + '}';
    }
}
