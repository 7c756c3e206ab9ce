package util;

/**
 * Two values handed back together, such as a list of pages and the list of their titles.
 */
public final class DualList<F, S> {
    public F first;
    public S second;
}
