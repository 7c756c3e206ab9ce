/*
 * A WebView that widens the back-navigation check and routes every action mode it starts through a
 * wrapper. canGoBack falls back to comparing the current URL with the oldest history entry when
 * the framework reports no back step. Each of the four startActionMode overloads wraps the
 * incoming callback in CallbackWrapper before passing it to the superclass, so the mode always
 * receives a Callback2 and exceptions thrown by the caller's callback are caught.
 */
package com.lb.library.web;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import app.consent.Utils;

public class CustomWebView extends WebView {


    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canGoBack() {
        // A true from the framework is returned unchanged; the history check below runs only when
        // it says false.
        boolean result = super.canGoBack();
        if (!result) {
            // 当前地址与历史记录首项不同时，认为可以返回
            WebBackForwardList backForwardList = copyBackForwardList();
            if (backForwardList != null && backForwardList.getSize() > 0) {
                WebHistoryItem historyItem = backForwardList.getItemAtIndex(0);
                if (historyItem != null) {
                    // Example: index 0 holds page A and getUrl() returns B, so Utils.objectsEqual
                    // reports unequal and the result becomes true; if getUrl() also returns A it
                    // stays false.
                    result = !Utils.objectsEqual(getUrl(), historyItem.getUrl());
                }
            }
        }
        return result;
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        // A plain Callback is wrapped as it is; only a Callback2 is asked for its content rect.
        return super.startActionMode(new CallbackWrapper(callback));
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new CallbackWrapper(callback));
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new CallbackWrapper(callback), type);
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, new CallbackWrapper(callback), type);
    }

    /**
     * Adapts any Callback, including null, to Callback2; each method delegates to the wrapped
     * callback, catches any Exception it throws and then falls back to a fixed result.
     */
    public final class CallbackWrapper
            extends ActionMode.Callback2 {

        public final ActionMode.Callback callback;

        public CallbackWrapper(ActionMode.Callback callback) {
            this.callback = callback;
        }

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (callback != null) {
                try {
                    return callback.onCreateActionMode(mode, menu);
                } catch (Exception exception) {
                }
            }
            // With no callback, or one that threw, true is returned so the action mode is still
            // created.
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (callback != null) {
                try {
                    return callback.onPrepareActionMode(mode, menu);
                } catch (Exception exception) {
                }
            }
            // The fallback false reports that the menu was not changed.
            return false;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (callback != null) {
                try {
                    return callback.onActionItemClicked(mode, item);
                } catch (Exception exception) {
                }
            }
            // The fallback true marks the item click as handled.
            return true;
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            if (callback != null) {
                try {
                    callback.onDestroyActionMode(mode);
                } catch (Exception exception) {
                }
            }
        }

        @Override
        public final void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // A Callback2 fills outRect itself; with a null callback outRect is left as it was
            // passed in.
            if (callback instanceof ActionMode.Callback2) {
                try {
                    ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                } catch (Exception exception) {
                }
            } else if (callback != null) {
                // A plain Callback gets the framework's default: the whole view.
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }

}
