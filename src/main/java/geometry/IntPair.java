/*
 * Mutable pair of int fields, both zero until assigned.
 */
package geometry;

/**
 * 整型配对
 */
public final class IntPair {
    public int first;
    public int second;
}
