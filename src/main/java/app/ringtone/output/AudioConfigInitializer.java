/*
 * Copies colors and drawables from the current list theme into the shared Settings2 instance. Only
 * the first call that finds the atomic flag clear applies the theme; later calls return the same
 * instance unchanged. The progress drawable's track color depends on whether the theme uses dark
 * text, and its progress color is the theme's accent color.
 */
package app.ringtone.output;

import java.util.concurrent.atomic.AtomicBoolean;

import filelib.Settings2;
import app.storage.ListTheme;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManager;

public final class AudioConfigInitializer {

    public static final AtomicBoolean initialized = new AtomicBoolean();

    public static Settings2 initialize() {
        Settings2 settings = Settings2.getInstance();
        // getAndSet claims the flag and tests it in one atomic step, so concurrent callers apply
        // the theme only once.
        if (!initialized.getAndSet(true)) {
            ListTheme listTheme = ViewTagManager.getInstance().getTagStore();
            settings.textColor = listTheme.getSecondaryTextColor();
            settings.highlightColor = listTheme.getAccentColor();
            settings.secondaryTextColor = listTheme.getDividerColor();
            settings.progressDrawable = DrawableFactory.createProgressLayer(listTheme
                    .isDarkText() ? 0x66000000 : 0x4DFFFFFF, listTheme.getAccentColor(), 4);
            settings.dialogBackground = listTheme.getPanelDrawable();
            initialized.set(true);
        }
        return settings;
    }
}
