package app.adapter;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

public final class AudioItemDiffCallback extends androidx.recyclerview.widget.k_2.b_2 {
    public final ArrayList newList;
    public final ArrayList oldList;

    public AudioItemDiffCallback(ArrayList arrayList, ArrayList arrayList2) {
        this.oldList = arrayList;
        this.newList = arrayList2;
    }

    /**
     * Rows count as the same item only if they hold the identical AudioItem instance, not merely
     * an equal one.
     */
    public final boolean a(int i, int i2) {
        return ((AudioItem) this.oldList.get(i)) == ((AudioItem) this.newList.get(i2));
    }
}
