/*
 * Immutable wrapper around a single Theme reference set at construction.
 */
package app.beat.event;

import com.prisario.zenmevia.entity.Theme;

public final class ThemeHolder {
    public final Theme theme;

    public ThemeHolder(Theme theme) {
        this.theme = theme;
    }
}
