/*
 * Turns an integer ad result into a listener call: 1 and 0 dismiss the loading dialog and report
 * true and false, 2 reports true without dismissing, and any other value does nothing.
 */
package app.effect.ui;

public final class RewardCallback {
    public final RewardAdLoader.RewardListener listener;
    public final RewardAdLoader loader;

    public RewardCallback(RewardAdLoader loader, RewardAdLoader.RewardListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    public void onAdResult(int result) {
        if (result == 1) {
            loader.dismissLoading();
            listener.onResult(true);
        } else if (result == 0) {
            loader.dismissLoading();
            listener.onResult(false);
        } else if (result == 2) {
            listener.onResult(true);
        }
    }
}
