package com.prisario.cynelix.entity;

/**
 * A pad colour: its name, the pad background and pressed images (drawable ids) and the theme
 * colour that tints the sequencer buttons.
 */
public class KeyColor {
    private final String name;
    private final int background;
    private final int clickImage;
    private final int themeColor;

    public KeyColor(String name, int background, int clickImage, int themeColor) {
        this.name = name;
        this.background = background;
        this.clickImage = clickImage;
        this.themeColor = themeColor;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }

    public int getClickImage() {
        return clickImage;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public KeyColor copy() {
        return new KeyColor(name, background, clickImage, themeColor);
    }
}
