package app.state;

/**
 * Letter case of the produced readings: upper or lower.
 */
public final class LayoutMode {
    public static final LayoutMode upper = new LayoutMode();
    public static final LayoutMode lower = new LayoutMode();
}
