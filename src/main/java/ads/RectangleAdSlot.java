/*
 * Banner slot fixed at the medium rectangle size; after a close it requests a new ad for the
 * container's ad group through the registry instead of resetting.
 */
package ads;

import android.app.Application;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

import app.ads2.AdvManager;

public final class RectangleAdSlot extends BannerAdSlot {

    public RectangleAdSlot(Application app, String groupName, String unitId) {
        super(app, groupName, unitId);
    }

    @Override
    public int getType() {
        return TYPE_RECTANGLE;
    }

    @Override
    public void resumeContainer() {
        // Containers of any other type get no reload.
        if (container instanceof RectangleAdsContainer) {
            RectangleAdsContainer rectangleContainer = (RectangleAdsContainer) container;
            AdvManager.getInstance().adRegistry.loadAd(rectangleContainer.adGroup, null, false, rectangleContainer);
        }
    }

    @Override
    public AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
