/*
 * Compares two audio item lists for DiffUtil by object identity, and treats a null list as empty.
 * An item counts as unchanged only when the very same instance appears in both lists.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

public final class AudioItemDiffCallback extends DiffUtil.Callback {
    public final ArrayList newList;
    public final ArrayList oldList;

    public AudioItemDiffCallback(ArrayList arrayList, ArrayList arrayList2) {
        this.oldList = arrayList;
        this.newList = arrayList2;
    }

    @Override
    public final boolean areItemsTheSame(int i, int i2) {
        // Compares instances with ==, not equals.
        return ((AudioItem) this.oldList.get(i)) == ((AudioItem) this.newList.get(i2));
    }

    @Override
    public final int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public final int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public final boolean areContentsTheSame(int i, int i2) {
        // Contents are checked by the same identity test, so a new instance of an equal item is
        // reported as removed and inserted rather than changed.
        return areItemsTheSame(i, i2);
    }
}
