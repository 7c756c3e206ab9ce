/*
 * Three singleton constants for the view mode; they carry no data and are compared by reference.
 */
package app.state;

public final class ViewMode {
    public static final ViewMode list = new ViewMode();
    public static final ViewMode grid = new ViewMode();
    public static final ViewMode gallery = new ViewMode();
}
