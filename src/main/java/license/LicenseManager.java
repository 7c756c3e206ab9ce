package license;

import status.ProStatus;

/**
 * The app's licence: activated once billing has reported a purchase, never otherwise.
 */
public final class LicenseManager {
    public static volatile LicenseManager instance;

    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager();
                }
            }
        }
        return instance;
    }

    public final boolean isActivated() {
        return ProStatus.isPro();
    }
}
