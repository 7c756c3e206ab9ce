/*
 * Tagged wrapper in which each constructor sets typeId (0, 1 or 2) and stores one value, and
 * toString switches on typeId.
 */
package app.buffer;

import java.util.ArrayList;

import app.adv.ExitAdController;
import nd.g_2;
import td.p_2;

public final class BlockWrapper implements Segment {
    public final int typeId;
    public final Object value;

    public BlockWrapper(n2.b_2 resource) {
        this.typeId = 2;
        this.value = resource;
    }

    public String describe() {
        ArrayList properties = new ArrayList(4);
        properties.add("capacity=-2");
        // Always reports the fixed text "capacity=-2", giving for example
        // "BlockWrapper[capacity=-2]".
        return getClass().getSimpleName() + '[' + kotlin.collections.CollectionsKt.joinToString(properties, ", ", "", "", -1, "...", null) + ']';
    }

    @Override
    public String toString() {
        // Only type 0 gets a custom string; types 1 and 2 fall back to Object.toString.
        switch (this.typeId) {
            case 0:
                return "block[" + ((g_2) this.value) + "] -> " + describe();
            default:
                return super.toString();
        }
    }

    /**
     * Only the message is kept; the listener argument is not stored.
     */
    public BlockWrapper(String message, ExitAdController listener) {
        this.typeId = 1;
        this.value = message;
    }

    public BlockWrapper(p_2 blk) {
        this.typeId = 0;
        this.value = (g_2) blk;
    }
}
