/*
 * Holds a content view meant for one container and moves it into that container on request.
 * attachView detaches the view from any current parent and clears the container, so the view ends
 * up as the container's only child.
 */
package app.zenmevia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.holder.ActivityHolder;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;

public class BeatViewHolder<T extends BaseBeatActivity> extends ActivityHolder {
    public final ViewGroup container;
    public final View contentView;

    public BeatViewHolder(ZenmeViaActivity activity, ViewGroup container, int layoutId) {
        // Inflating against the container gives the view the container's layout params, and
        // passing false leaves it unattached until attachView.
        this(activity, container, activity.getLayoutInflater().inflate(layoutId, container, false));
    }

    public BeatViewHolder(ZenmeViaActivity activity, ViewGroup container, View contentView) {
        super(activity);
        this.container = container;
        this.contentView = contentView;
    }

    public final void attachView() {
        View child = contentView;
        ViewParent viewParent = child.getParent();

        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is detached first, even when that parent is this container.
        if (viewParent instanceof ViewGroup) ((ViewGroup) viewParent).removeView(child);
        ViewGroup container = this.container;
        // Clears any other children, which makes repeated calls leave exactly one child.
        container.removeAllViews();

        container.addView(child);
    }
}
