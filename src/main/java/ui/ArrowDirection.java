package ui;

/**
 * Side of the highlighted target on which the guide's tip bubble and arrow are drawn; NONE draws
 * no arrow.
 */
public enum ArrowDirection {
    NONE,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
