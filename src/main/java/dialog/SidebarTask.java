package dialog;

import java.util.ArrayList;

import gift.GiftStore;
import giftvalues.GiftValuesWriter;

/**
 * Merged task built as new SidebarTask(list, kind). Kind 1 stores the sidebar show counts of a
 * list of gifts after they were reset.
 */
public final class SidebarTask implements Runnable {
    public final ArrayList list;
    public final int kind;

    public SidebarTask(ArrayList list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                GiftStore.getInstance().updateEntities(list, new GiftValuesWriter("sidebar"));
                break;
            default:
                break;
        }
    }
}
