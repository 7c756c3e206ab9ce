package gift;

/**
 * Pairs one title string resource id with the resource ids of its alternative description strings.
 */
public final class GiftCategory {
    public final int titleResId;
    public final int[] itemResIds;

    public GiftCategory(int titleResId, int[] itemResIds) {
        this.titleResId = titleResId;
        this.itemResIds = itemResIds;
    }
}
