/*
 * Implements an appcompat ActionMode on top of an ActionBarContextView: title, subtitle, custom
 * view and the title-optional flag are forwarded to that view, while menu preparation, item clicks
 * and teardown are forwarded to the ActionMode.Callback. The public fields hold all of its state
 * and are assigned from outside, so context, contextView, callback and menu must be set before any
 * method runs. As the MenuBuilder.Callback for its own menu, it routes item selections to
 * onActionItemClicked and answers menu mode changes by re-preparing the menu.
 */
package actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback {
    /**
     * Used only to resolve string resource ids for the title and subtitle; the menu inflater uses
     * the context view's context instead.
     */
    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    public MenuBuilder menu;
    /**
     * Held weakly so this mode does not keep the view alive; getCustomView returns null once the
     * view is collected.
     */
    public WeakReference<View> customView;
    public boolean finished;

    @Override
    public void finish() {
        // Calls after the first return here, so onDestroyActionMode runs at most once; the flag is
        // set before the callback so a finish() made from inside it also returns early.
        if (finished)
            return;
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return customView != null ? customView.get() : null;
    }

    @Override
    public MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call, using the context view's context and theme.
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Nothing is redrawn here; the callback is simply asked again to prepare the same menu.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Passing null clears the reference as well, so getCustomView then returns null.
        customView = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int id) {
        setSubtitle(context.getString(id));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int id) {
        setTitle(context.getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptionalHint(boolean optional) {
        // The base ActionMode keeps the hint, which getTitleOptionalHint returns, in step with
        // what the context view is told.
        super.setTitleOptionalHint(optional);
        contextView.setTitleOptional(optional);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's return value reports whether the item was handled.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Refreshes the menu first, then lets the context view show its overflow menu.
        invalidate();
        contextView.showOverflowMenu();
    }
}
