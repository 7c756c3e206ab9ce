package app.listener;

/** Told on the main thread when a gift's stored counts changed. */
public interface GiftListener {
    void onGiftUpdated();
}
