/*
 * Observer callbacks BaseAd uses to report load results and each display stage.
 */
package ads;

public interface AdStateListener {

    void onAdLoadResult(boolean success);

    void onAdShown();

    void onAdOpened();

    void onAdClosed();
}
