/*
 * One pad's state: whether it is used, its sample, and its color name.
 */
package app.cynelix.lesson;

import com.prisario.cynelix.entity.SamplerItem;

public final class SamplerSlot {
    public boolean active;
    public SamplerItem item;
    public String name;
}
