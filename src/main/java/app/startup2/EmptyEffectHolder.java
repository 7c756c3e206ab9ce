/*
 * Shares one CuePoint built from an empty string, -1 and 0.
 */
package app.startup2;

import cue.CuePoint;

public final class EmptyEffectHolder {
    public static final CuePoint emptyEffect = new CuePoint("", -1, 0);
}
