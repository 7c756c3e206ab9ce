/*
 * Holds one list plus a static instance slot; both constructor branches create an empty ArrayList,
 * so kind has no effect on the result.
 */
package app.storage2;

import java.util.ArrayList;

public final class PendingList {

    public static PendingList instance;

    public final ArrayList items;

    public PendingList(int kind) {
        switch (kind) {
            case 1:
                items = new ArrayList<>();
                return;
            default:
                items = new ArrayList<>();
                return;
        }
    }
}
