package app.giftdata;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;

/** The gift wall's data: the gifts in order, and the display settings by kind. */
public final class PurchaseLists {
    public final ArrayList<GiftEntity> giftList = new ArrayList<>();
    public final HashMap<String, PurchaseItem> itemMap = new HashMap<>();
}
