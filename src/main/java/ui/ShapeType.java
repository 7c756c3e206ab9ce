package ui;

/**
 * Outline of the guide's highlight around its target.
 */
public enum ShapeType {
    RECTANGLE,
    CIRCULAR
}
