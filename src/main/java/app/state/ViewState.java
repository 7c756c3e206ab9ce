/*
 * Groups the current mode, layout and sort constants; each field is null until assigned.
 */
package app.state;

public final class ViewState {
    public ViewMode mode;
    public LayoutMode layout;
    public SortOrder sort;
}
