package app.cynelix.event;

/**
 * Dispatched on the sampler event bus when a sampler group's files changed, e.g. after its download.
 */
public final class SamplerChangedEvent {
}
