package events;

/**
 * Posted after the pitch slider range setting changed, so the decks rescale their pitch sliders.
 */
public final class PitchChangedEvent {
}
