/*
 * Walks view trees and themes each tagged view through one shared TagSource. The first setProvider
 * call fixes that source; if getTagStore runs first, a ViewModelFactory is created instead and
 * later providers are ignored. applyTags relies on the source being set whenever it reaches a
 * tagged view.
 */
package app.viewtag;

import android.view.View;
import android.view.ViewGroup;

import app.storage.ListTheme;

import io.ViewModelFactory;

import theme.ThemeApplier;
import theme.ThemeProvider;

public final class ViewTagManager {
    public static volatile ViewTagManager instance;
    /**
     * Zero-length array used only as the monitor guarding config.
     */
    public final byte[] lock = new byte[0];
    public TagSource config;

    public static ViewTagManager getInstance() {
        if (instance == null) {
            synchronized (ViewTagManager.class) {
                if (instance == null) {
                    instance = new ViewTagManager();
                }
            }
        }
        return instance;
    }

    public final void applyTags(View view, ListTheme listTheme, TagInterceptor interceptor) {
        if (view != null) {
            Object tag = view.getTag();
            // A view tagged "ignore" is skipped along with all of its descendants.
            if ("ignore".equals(tag)) {
                return;
            }
            // A caller interceptor that returns true takes over that view, and default theming
            // runs only if the source also offers an interceptor.
            if (tag != null && (interceptor == null || !interceptor.interceptTag(view, listTheme, tag))) {
                if (this.config.getInterceptor() != null) {
                    ThemeApplier.applyTheme(view, listTheme, tag);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // Children are visited depth-first in index order.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyTags(viewGroup.getChildAt(i), listTheme, interceptor);
                }
            }
        }
    }

    /**
     * Falls back to a ViewModelFactory when no provider was set first. The second null check under
     * the lock keeps two racing threads from both assigning.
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

    public final void setProvider(ThemeProvider themeProvider) {
        synchronized (this.lock) {
            if (this.config == null) {
                this.config = themeProvider;
            }
        }
    }
}
