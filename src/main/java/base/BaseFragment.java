/*
 * A fragment base class that, once its view exists, applies view tags from the shared tag store to
 * contentView and registers itself with the EventBus singleton; onDestroyView removes it again.
 * Subclasses override onEvent, whose default ignores events, while tag interception is sealed to
 * always return false.
 */
package base;

import android.os.Bundle;
import android.view.View;

import com.prisario.cynelix.activity.base.BaseActivity;

import java.util.ArrayList;

import app.cynelix.model.EventBus;

import app.storage.ListTheme;

import app.ui.base2.ActivityFragment;

import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;

public abstract class BaseFragment extends ActivityFragment<BaseActivity> implements EventBus.Listener, TagInterceptor {
    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListTheme theme = ViewTagManagerCompat.getInstance().getTagStore();
        if (contentView != null) {
            ViewTagManagerCompat.getInstance().applyTags(contentView, theme, this);
        }
        // The contains check keeps the fragment from being added twice when its view is recreated.
        ArrayList listeners = EventBus.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
    }

    @Override
    public final boolean interceptTag(View view, ListTheme tagStore, Object viewTag) {
        return false;
    }
}
