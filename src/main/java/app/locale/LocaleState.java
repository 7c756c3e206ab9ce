/*
 * Shared bookkeeping for LocaleManager: per-context entries keyed by hashCode, plus a
 * right-to-left latch.
 */
package app.locale;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public final class LocaleState {
    public final SparseBooleanArray pendingRecreate = new SparseBooleanArray();
    public final SparseArray<String> localeTags = new SparseArray<>();
    /**
     * Set just before an activity recreate when the system locale is right-to-left.
     */
    public boolean rtl;
}
