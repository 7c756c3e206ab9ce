/*
 * Supplies the node factory and the list colors for the storage browser. The four is-dark flags
 * are all true unless the instance is a LightTextListTheme. Each color getter picks one of two
 * fixed values from one of those flags.
 */
package app.storage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import app.theme.LightTextListTheme;

public abstract class ListTheme {
    /**
     * The base version returns null for every file, and LoadTask drops null results, so unloaded
     * folders list as empty unless a subclass overrides this.
     */
    public FolderNode createNode(FolderNode parent, File file) {
        return null;
    }

    public boolean isDarkTheme() {
        return !(this instanceof LightTextListTheme);
    }

    public boolean isDarkText() {
        return !(this instanceof LightTextListTheme);
    }

    public boolean isDarkIcon() {
        return !(this instanceof LightTextListTheme);
    }

    public boolean isDarkHighlight() {
        return !(this instanceof LightTextListTheme);
    }

    public int getPrimaryTextColor() {
        return isDarkText() ? 0x1A000000 : 0x26FFFFFF;
    }

    public int getSecondaryTextColor() {
        return isDarkText() ? 0xDE000000 : 0xFFFFFFFF;
    }

    public int getDividerColor() {
        return isDarkText() ? 0x8A000000 : 0xB3FFFFFF;
    }

    public int getSelectorColor() {
        return isDarkTheme() ? 0x0D000000 : 0x0DFFFFFF;
    }

    public int getNoneColor() {
        return android.graphics.Color.TRANSPARENT;
    }

    public int getHighlightColor() {
        return isDarkTheme() ? 0xDE000000 : 0xFFFFFFFF;
    }

    public int getSubtextColor() {
        return isDarkTheme() ? 0x1A000000 : 0x26FFFFFF;
    }

    public int getAccentColor() {
        return Color.BLUE;
    }

    /**
     * Each drawable getter builds a new ColorDrawable on every call.
     */
    public ColorDrawable getWhiteDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public ColorDrawable getEmptyDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public Drawable getPanelDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getIconDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * Unlike the other color getters, this one is keyed on isDarkHighlight.
     */
    public int getHintColor() {
        return isDarkHighlight() ? 0xDE000000 : 0xFFFFFFFF;
    }
}
