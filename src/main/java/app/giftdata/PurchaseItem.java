package app.giftdata;

/**
 * The display settings of one kind of gift display ("wall", "banner", "popdialog", "rate",
 * "sidebar", "carousel"): where in the list it starts, how often each gift is shown and how many
 * gifts it takes.
 */
public final class PurchaseItem {
    public int startIndex;
    public int showCount;
    public int showLimit;

    public PurchaseItem(String type) {
        startIndex = "banner".equals(type) ? 2 : 0;
        showCount = "carousel".equals(type) ? 10000 : 0;
        showLimit = getDefaultLimit(type);
    }

    /** Every kind takes all gifts (-1) unless its settings say otherwise. */
    public static int getDefaultLimit(String type) {
        return -1;
    }
}
