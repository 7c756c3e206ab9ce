package app.billing;

/**
 * One product the app sells: its type ("inapp" or "subs"), its id, and the base plan whose offer
 * gives the discount (source) and the price (priceKey).
 */
public final class ProductKey {
    public final String type;
    public final String id;
    public final String source;
    public final String priceKey;

    public ProductKey(String type, String id, String source, String priceKey) {
        this.type = type;
        this.id = id;
        this.source = source;
        this.priceKey = priceKey;
    }
}
