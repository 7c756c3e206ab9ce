/*
 * Base fragment for BaseBeatActivity screens. It applies view tags from the shared tag store to
 * its content view and joins the event bus listener list once the view exists. It leaves that list
 * when the view is destroyed. The event handler does nothing unless a subclass overrides it.
 */
package app.zenmevia.ui;

import android.os.Bundle;
import android.view.View;

import app.beat.EventBus;
import app.storage.ListTheme;
import app.ui.base2.ActivityFragment;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;

import java.util.ArrayList;

public abstract class BeatFragment extends ActivityFragment<BaseBeatActivity> implements EventBus.Listener, TagInterceptor {

    @Override
    public void onEvent(Object event) {}

    @Override
    public void onDestroyView() {
        // Removing the listener before super keeps events from reaching a fragment whose view is
        // being torn down.
        EventBus.getInstance().listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Tags are applied only when contentView exists.
        ListTheme theme = ViewTagManagerCompat.getInstance().getTagStore();
        if (contentView != null) {
            ViewTagManagerCompat.getInstance().applyTags(contentView, theme, this);
        }

        ArrayList<Object> listeners = EventBus.getInstance().listeners;
        // The contains check stops the fragment from being registered twice if onViewCreated runs
        // again before onDestroyView.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
    }

    @Override
    public final boolean interceptTag(View v, ListTheme theme, Object tag) {
        // Returns false for every view and tag.
        return false;
    }
}
