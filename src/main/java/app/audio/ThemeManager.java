/*
 * Lazily created singleton, guarded by double-checked locking on a volatile field.
 */
package app.audio;

import com.prisario.zenmevia.entity.Theme;

import app.beat.BeatPreference;
import app.beat.EventBus;
import app.beat.event.ThemeHolder;

public final class ThemeManager {
    public static volatile ThemeManager instance;
    public Theme theme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public final void setTheme(Theme theme, boolean isForce) {
        // An equal theme is skipped unless forced; otherwise its id is saved as theme_id and a
        // ThemeHolder event is posted. theme must not be null, forced or not.
        if (isForce || !theme.equals(this.theme)) {
            this.theme = theme;
            BeatPreference.getInstance().putId(theme.getId(), "theme_id");
            EventBus.getInstance().post(new ThemeHolder(theme));
        }
    }
}
