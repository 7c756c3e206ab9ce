package app.appwall;

/**
 * Whether the app wall has recorded a purchase for this session; it is cleared when the user stops
 * being a free user.
 */
public final class PurchaseState {
    public boolean purchased;
}
