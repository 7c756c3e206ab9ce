/*
 * Picks gift entries at or after an anchor index that are not submitted, not installed and have a
 * poster, keeping the input order. Without an anchor the result is an empty list. The input list
 * is read, not changed.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GiftFilter implements GiftListFilter<List<GiftEntity>> {
    public GiftEntity anchor;
    public boolean inclusive;

    @Override
    public final Object filter(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        GiftEntity giftEntity2 = this.anchor;
        if (giftEntity2 != null) {
            // When inclusive is false the anchor's own index is excluded; for example, anchor
            // index 3 keeps entries with index 4 and above.
            int i = this.inclusive ? giftEntity2.index : giftEntity2.index + 1;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                GiftEntity giftEntity3 = (GiftEntity) it.next();
                if (!giftEntity3.submitted && giftEntity3.index >= i && giftEntity3.poster != null && !giftEntity3.installed) {
                    arrayList2.add(giftEntity3);
                }
            }
        }
        return arrayList2;
    }
}
