package anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the auto mixer's queue list: the standard fades and moves, with the add and
 * remove durations the list sets.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
