/*
 * A plain mutable row and column pair with no checks on range.
 */
package app.model2;

public final class Position {
    public int row;
    public int column;
}
