/*
 * Matches a queue entry by its position, so removeMatching drops the entry whose index equals
 * itemId, whatever the item is.
 */
package app.playqueue;

import com.prisario.mix.data.AudioItem;

/**
 * 根据队列位置移除
 */
public final class ItemIdMatcher implements PlayQueue.ItemMatcher<AudioItem>
{
    /** 要移除的队列位置 */
    public final int itemId;
    
    public ItemIdMatcher(int itemId)
    {
        this.itemId = itemId;
    }
    
    @Override
    public boolean matches(int index, AudioItem item)
    {
        return itemId == index;
    }
}
