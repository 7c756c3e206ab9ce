/*
 * Exposes a duration; BassPlayer and PlayerController both implement it.
 */
package audio.player;

public interface Playable {
    int getDuration();
}
