package io;

import java.util.ArrayList;

import gift.GiftStore;
import giftvalues.GiftValuesWriter;

/**
 * Merged task built as new ListTask(list, kind). Kind 3 stores the rate show counts of a list of
 * gifts after they were reset.
 */
public final class ListTask implements Runnable {
    public final ArrayList list;
    public final int kind;

    public ListTask(ArrayList list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                GiftStore.getInstance().updateEntities(list, new GiftValuesWriter("rate"));
                break;
            default:
                break;
        }
    }
}
