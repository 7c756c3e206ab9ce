/*
 * Builds on the mix base activity so every screen restyles its system bars through the shared tag
 * store and keeps itself in a shared activity list. refreshSystemBars applies tags to contentView,
 * then the parent styling, and adds the activity once. onDestroy removes it again. The data and
 * refresh callbacks do nothing unless a subclass overrides them.
 */
package com.prisario.ringtone.activity.base;

import android.view.View;

import java.util.ArrayList;

import dialog2.DialogCallback;
import app.mixer2.ClipboardEvents;
import app.storage.ListTheme;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManager;

public abstract class BaseActivity extends com.prisario.mix.base.BaseActivity
        implements DialogCallback, TagInterceptor {

    @Override
    public final boolean shouldApplySystemBars() {
        return true;
    }

    @Override
    public final void refreshSystemBars() {
        applySystemBarStyle(ViewTagManager.getInstance().getTagStore());
        // register this activity only once
        ArrayList list =
                ClipboardEvents.getInstance().items;
        // The check keeps repeated refreshes from adding the same activity twice.
        if (!list.contains(this)) {
            list.add(this);
        }
    }

    @Override
    public void applySystemBarStyle(ListTheme store) {
        ViewTagManager.getInstance().applyTags(contentView, store, this);
        super.applySystemBarStyle(store);
    }

    @Override
    public void onDataChanged(Object data) {}

    @Override
    public void onRefresh() {}

    @Override
    public void onDestroy() {
        ClipboardEvents.getInstance().items.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean interceptTag(View v, ListTheme store, Object data) {
        return false;
    }
}
