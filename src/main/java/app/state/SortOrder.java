package app.state;

/**
 * Has no fields, so the two constants differ only by identity; compare with ==.
 */
public final class SortOrder {
    public static final SortOrder ascending = new SortOrder();
    public static final SortOrder descending = new SortOrder();
}
