/*
 * A panel that owns one view and the container it appears in; setViewAttached moves that view into
 * or out of the container.
 */
package app.effect.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;

public class ContainerPanel<T extends BaseActivity> extends BasePanel<T> {
    public final ViewGroup container;
    public final View view;

    public ContainerPanel(MainActivity activity, ViewGroup container, int layoutId, boolean left) {
        // The layout is inflated against the container for its layout params but is not attached;
        // setViewAttached adds it later.
        this(activity, container, activity.getLayoutInflater().inflate(layoutId, container, false), left);
    }

    public final void setViewAttached(boolean attached, boolean clearChildren) {
        View child = this.view;
        ViewParent parent = child.getParent();
        // The view is detached from any current parent first, because addView throws if the child
        // already has one.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
        
        ViewGroup container = this.container;
        // clearChildren empties the container of every view, not just this panel's, so anything
        // else shown there is removed too.
        if (clearChildren) {
            container.removeAllViews();
        } else {
            container.removeView(child);
        }

        if (attached) {
            container.addView(child);
        }
    }

    public ContainerPanel(MainActivity activity, ViewGroup container, View view, boolean left) {
        super(activity, left);
        this.container = container;
        this.view = view;
    }
}
