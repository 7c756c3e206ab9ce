/*
 * Gives empty bodies for the four AdStateListener callbacks, so subclasses override only what they
 * need; onAdShown is final and cannot be overridden.
 */
package ads;

public class EmptyAdListener implements AdStateListener {
    @Override
    public void onAdLoadResult(boolean success) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public final void onAdShown() {
    }
}
