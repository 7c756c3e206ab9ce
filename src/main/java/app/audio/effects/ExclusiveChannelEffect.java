package app.audio.effects;

/**
 * Marks a ChannelEffect as exclusive: isExclusive reports true for it, and that is also its
 * default enable state.
 */
public interface ExclusiveChannelEffect {
}
