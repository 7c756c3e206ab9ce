package app.adinfo;

import app.adv.InterstitialAdController;

/** Debug record of the last interstitial ad request: its placement and the controller that asked. */
public final class RemoteConfig {
    public final String placement;
    public final InterstitialAdController controller;

    public RemoteConfig(String placement, InterstitialAdController controller) {
        this.placement = placement;
        this.controller = controller;
    }
}
