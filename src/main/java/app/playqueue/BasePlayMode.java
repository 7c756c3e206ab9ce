/*
 * Base for the play-order strategies behind PlayQueue: subclasses turn the current queue index
 * into the previous or next one. The on* hooks are called after changes to the item list so a mode
 * can keep its own state in step. The shared counter holds how many inserted items are still to be
 * played in plain order before the loop rules apply again. Modes compare equal when their class,
 * shuffleFlag and loopMode match.
 */
package app.playqueue;

import app.score.StorageUtil;

import java.util.ArrayList;

public abstract class BasePlayMode<T>
{
    /**
     * Set by PlayQueue and MusicQueueController.setPlayMode to the queue's StorageUtil.
     */
    public StorageUtil owner;
    
    public final Counter counter;
    
    public final int shuffleFlag;
    public final int loopMode;
    
    public BasePlayMode(int shuffleFlag, int loopMode)
    {
        this.shuffleFlag = shuffleFlag;
        this.loopMode = loopMode;
        this.counter = new Counter();
    }
    
    public abstract PlayPosition previous(int type, ArrayList<T> items);
    
    public abstract PlayPosition next(ArrayList<T> items, int oldIndex, boolean manual);
    
    @SuppressWarnings("unused")
    public void onCurrentChanged(T current) {}
    
    public void onQueueCleared(ArrayList<T> addedItems) {}
    
    public void onQueueReset(ArrayList<T> currentItems, int addIndex, T current) {}
    
    public void onItemsAdded(ArrayList<T> currentItems, ArrayList<T> addedItems, int addIndex, T current)
    {
        int currentSize = currentItems.size();
        int addedSize = addedItems.size();
        
        if(addedSize > 0)
        {
            // When the list holds only the added items, the queue was empty and the first of them
            // becomes current, so it is not counted: adding 3 to an empty queue adds 2, and adding
            // 2 to a 5-item queue adds 2.
            counter.count += currentSize == addedSize ? addedSize - 1 : addedSize;
        }
    }
    
    public void onItemsReplaced(ArrayList<T> items, ArrayList<T> removedItems, int oldIndex, T current)
    {
        // Any replace or removal drops the pending inserted-item count.
        if(counter.count > 0)
            counter.count = 0;
    }
    
    public void onItemsRemoved(ArrayList<T> items, int oldIndex, T current)
    {
        if(counter.count > 0)
            counter.count = 0;
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        
        if(obj == null || getClass() != obj.getClass())
            return false;
        
        BasePlayMode<?> that = (BasePlayMode<?>) obj;
        return shuffleFlag == that.shuffleFlag && loopMode == that.loopMode;
    }
    
    @Override
    public int hashCode()
    {
        // Mixes in the class as equals does, so equal modes hash alike.
        int result = getClass().hashCode();
        result = 31 * result + shuffleFlag;
        result = 31 * result + loopMode;
        return result;
    }
    
    public static final class Counter
    {
        public int count;
    }
    
    public static final class PlayPosition
    {
        /** 下首的播放位置 */
        public final int index;
        
        /** 是否达到了末尾 */
        public final boolean wrapped;
        
        public PlayPosition(int index, boolean wrapped)
        {
            this.index = index;
            this.wrapped = wrapped;
        }
    }
}
