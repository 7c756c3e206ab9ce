/*
 * Abstract BaseAd subclass that also requires each slot to report getSlotType.
 */
package ads;

import android.app.Application;

public abstract class SizedAdSlot extends BaseAd {

    public SizedAdSlot(Application app, String groupName, String unitId) {
        super(app, groupName, unitId);
    }

    public abstract int getSlotType();
}
