package app.audio.effects;

/**
 * Marks a BaseChannelEffect as exclusive: isExclusive reports true for it, and that is also its
 * default enable state.
 */
public interface ExclusiveAttributeEffect {
}
