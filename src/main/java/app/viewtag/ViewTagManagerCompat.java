/*
 * Mirrors ViewTagManager with its own singleton and lock, but setProvider accepts a
 * ViewModelFactory. The first provider set, or a ViewModelFactory made by an earlier getTagStore
 * call, stays as config for good; applyTags walks a view tree depth-first and passes each
 * non-ignored tagged view to ThemeApplier unless an interceptor claims it.
 */
package app.viewtag;

import io.ViewModelFactory;

import android.view.View;
import android.view.ViewGroup;

import app.storage.ListTheme;

import java.util.HashSet;


import theme.ThemeApplier;

public final class ViewTagManagerCompat {
    public static volatile ViewTagManagerCompat instance;
    public final byte[] lock = new byte[0];
    public TagSource config;

    public ViewTagManagerCompat() {
        new HashSet<>();
    }

    /**
     * The volatile field plus the locked re-check means only one instance is created and it is
     * seen fully built.
     */
    public static ViewTagManagerCompat getInstance() {
        if (instance == null) {
            synchronized (ViewTagManagerCompat.class) {
                if (instance == null) {
                    instance = new ViewTagManagerCompat();
                }
            }
        }
        return instance;
    }

    public final void applyTags(View view, ListTheme listTheme, TagInterceptor interceptor) {
        if (view != null) {
            Object tag = view.getTag();
            // "ignore" skips this view and its whole subtree.
            if ("ignore".equals(tag)) {
                return;
            }
            if (tag != null && (interceptor == null || !interceptor.interceptTag(view, listTheme, tag))) {
                // config must already be set here; a non-null interceptor from the source is
                // required for theming.
                if (this.config.getInterceptor() != null) {
                    ThemeApplier.applyTheme(view, listTheme, tag);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyTags(viewGroup.getChildAt(i), listTheme, interceptor);
                }
            }
        }
    }

    /**
     * Creates the ViewModelFactory fallback lazily. The re-check under the lock lets only one
     * thread assign it.
     */
    public final ListTheme getTagStore() {
        if (this.config == null) {
            byte[] bArr = this.lock;
            synchronized (bArr) {
                if (this.config == null) {
                    this.config = new ViewModelFactory();
                }
            }
        }
        return this.config.getTagStore();
    }

    public final void setProvider(ViewModelFactory viewModelFactory) {
        // Later calls leave an existing config unchanged.
        synchronized (this.lock) {
            if (this.config == null) {
                this.config = viewModelFactory;
            }
        }
    }
}
