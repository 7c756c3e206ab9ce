package app.cynelix.event;

/**
 * Dispatched on the sampler event bus when sampler groups were added to or removed from the local list.
 */
public final class SamplerListChangedEvent {
}
