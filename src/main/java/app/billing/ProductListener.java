package app.billing;

/**
 * Told on the main thread when a product changes: flags 1 when its purchase state changed, 2 when
 * its details (title, offers) changed.
 */
public interface ProductListener {
    void onProductUpdated(int flags, ProductInfo productInfo);
}
