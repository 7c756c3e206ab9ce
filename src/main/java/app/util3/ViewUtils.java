/*
 * Walks view trees: a visitor over every view, recursive enable and select setters with an
 * optional exclusion filter, and visibility helpers.
 */
package app.util3;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public final class ViewUtils {
    public interface ViewFilter<T> {
        boolean test(View item);

    }

    /**
     * Visits in pre-order: each group's children are inserted at the front of the queue in order,
     * so a subtree is finished before its siblings; e.g. root R with children A (holding B and C)
     * and D visits R, A, B, C, D.
     */
    public static void forEachView(View view, ViewVisitor visitor) {
        LinkedList<View> queue = new LinkedList<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            View item = queue.remove(0);
            if (item instanceof ViewGroup) {
                visitor.visit(item, true);
                ViewGroup group = ((ViewGroup) item);
                for (int index = 0; index < group.getChildCount(); index++) {
                    queue.add(index, group.getChildAt(index));
                }
            } else {
                visitor.visit(item, false);
            }
        }
    }

    public static boolean isVisible(View view) {
        // Checks only this view's own flag, not its ancestors'.
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setHidden(View view, boolean hidden) {
        // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public interface ViewVisitor {
        void visit(View view, boolean isGroup);
    }

    public static void setEnabledRecursive(View view, boolean enabled, ViewFilter<View> viewFilter) {
        // A filter returning true excludes a view. For a child, its whole subtree is skipped. For
        // the starting view, only its own flag is left alone and its children are still visited.
        if (viewFilter == null || !viewFilter.test(view)) {
            view.setEnabled(enabled);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                if (viewFilter == null || !viewFilter.test(child)) {
                    setEnabledRecursive(child, enabled, viewFilter);
                }
            }
        }
    }

    public static void setSelectedRecursive(View view, boolean selected) {
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                setSelectedRecursive(child, selected);
            }
        }
    }
}
