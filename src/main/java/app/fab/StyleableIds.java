/*
 * Lists attribute ids for the floating action button's styleable. When this array is read through
 * obtainStyledAttributes, each entry's position is its index, so reordering shifts every index.
 */
package app.fab;

/**
 * Attribute ids of the floating action button styleable.
 */
public final class StyleableIds {

    public static final int[] attrs = {16842766, 2130968686, 2130968687, 2130968726, 2130968940, 2130968953, 2130968977,
            2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986,
            2130968987, 2130969064, 2130969075, 2130969271, 2130969332, 2130969351, 2130969448, 2130969451, 2130969462,
            2130969632};
}
