package app.adinfo;

import app.adv.AppOpenAdController;

/** Debug record of the last app-open ad request: its placement and the controller that asked. */
public final class AdsConfig {
    public final String placement;
    public final AppOpenAdController controller;

    public AdsConfig(String placement, AppOpenAdController controller) {
        this.placement = placement;
        this.controller = controller;
    }
}
