/*
 * Mutable snapshot of both decks, read by the notification views. The getters fall back to "Track"
 * and "Unknown" when b_2.D is false for the deck's track or when its title or artist is null, so
 * callers never receive null text.
 */
package app.notify;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.data.AudioItem;

public final class NotificationState {
    public AudioItem leftTrack;
    public AudioItem rightTrack;
    public boolean leftPlaying;
    public boolean rightPlaying;
    public int activeDeck;
    public boolean autoMix;
    public boolean nightMode;

    public final String getLeftTitle() {
        return b_2.D(leftTrack) && leftTrack.title != null ? leftTrack.title : "Track";
    }

    public final String getLeftArtist() {
        return b_2.D(leftTrack) && leftTrack.artist != null ? leftTrack.artist : "Unknown";
    }

    public final String getRightTitle() {
        return b_2.D(this.rightTrack) && this.rightTrack.title != null ? this.rightTrack.title : "Track";
    }

    public final String getRightArtist() {
        return b_2.D(rightTrack) && rightTrack.artist != null ? rightTrack.artist : "Unknown";
    }
}
