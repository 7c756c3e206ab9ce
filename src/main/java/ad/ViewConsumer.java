package ad;

/**
 * A content view that pads itself for the system bars: it takes a view to pad in its place for
 * the navigation bar, and switches each navigation bar side on or off.
 */
public interface ViewConsumer {
    void accept(ViewHolderWrapper wrapper);

    void setAllowNavigationBarPaddingLeft(boolean allow);

    void setAllowNavigationBarPaddingRight(boolean allow);

    void setAllowNavigationBarPaddingBottom(boolean allow);
}
