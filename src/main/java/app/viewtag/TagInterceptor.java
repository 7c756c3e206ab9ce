/*
 * Lets a caller handle a view's tag itself; returning true skips default theming for that view.
 */
package app.viewtag;

import android.view.View;

import app.storage.ListTheme;

public interface TagInterceptor {
    boolean interceptTag(View view, ListTheme listTheme, Object obj);
}
