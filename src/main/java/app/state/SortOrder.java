/*
 * Three distinct singleton instances that serve as sort constants and are compared by reference.
 */
package app.state;

public final class SortOrder {
    public static final SortOrder ascending = new SortOrder();
    public static final SortOrder descending = new SortOrder();
    public static final SortOrder none = new SortOrder();
}
