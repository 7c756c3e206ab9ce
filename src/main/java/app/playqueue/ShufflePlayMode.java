/*
 * Plays the queue in shuffled order: order holds the queue items as a permutation, position is the
 * current slot in it, and anchor is the slot where the current pass began. previous and next step
 * through order and map the item at position back to a queue index with indexOf. The list hooks
 * rebuild or extend order when the queue changes. Coming back to the anchor ends a pass and
 * reshuffles, but skips stops this during forward steps that only retrace earlier previous calls.
 */
package app.playqueue;

import app.score.StorageUtil;
import app.util3.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class ShufflePlayMode<T> extends BasePlayMode<T>
{
    public final Random random = new Random();
    public final ArrayList<T> order = new ArrayList<>();
    
    public int position;
    public int anchor;
    /**
     * Counts previous calls not yet matched by next calls.
     */
    public int skips;
    public boolean needsReshuffle;
    
    public ShufflePlayMode(int loopMode)
    {
        super(0, loopMode);
    }
    
    @Override
    public void onCurrentChanged(T current)
    {
        if(!order.isEmpty())
            position = indexOf(current, order);
    }
    
    @Override
    public void onQueueCleared(ArrayList<T> addedItems)
    {
        needsReshuffle = false;
        
        order.addAll(addedItems);
        // Only the slots after the current one are reshuffled, so the added items mix with the
        // upcoming ones and nothing before position moves.
        shuffleRange(order, position + 1, order.size());
    }
    
    @Override
    public void onQueueReset(ArrayList<T> currentItems, int addIndex, T current)
    {
        needsReshuffle = false;
        
        order.clear();
        if(!currentItems.isEmpty())
            order.add(current);
        int size = currentItems.size();
        for(int i = 0; i < size; i++)
            if(i != addIndex)
                order.add(currentItems.get(i));
        shuffleRange(order, 1, order.size());
        // Rotation moves slot 0 to addIndex: items A,B,C,D with addIndex 2 may give C,D,B,A, then
        // B,A,C,D, so position 2 holds C.
        Collections.rotate(order, addIndex);
        
        position = anchor = addIndex;
    }
    
    @Override
    public void onItemsRemoved(ArrayList<T> items, int oldIndex, T current)
    {
        super.onItemsRemoved(items, oldIndex, current);
        
        needsReshuffle = false;
        
        order.clear();
        position = 0;
    }
    
    @Override
    public void onItemsAdded(ArrayList<T> currentItems, ArrayList<T> addedItems, int addIndex, T currentItem)
    {
        super.onItemsAdded(currentItems, addedItems, addIndex, currentItem);
        
        needsReshuffle = false;
        
        // Added items go right after the current slot, unshuffled, so they play next in the order
        // given.
        order.addAll(order.isEmpty() ? 0 : position + 1, addedItems);
    }
    
    @Override
    public void onItemsReplaced(ArrayList<T> items, ArrayList<T> removedItems, int oldIndex, T current)
    {
        super.onItemsReplaced(items, removedItems, oldIndex, current);
        
        // PlayQueue calls this after removals with the new index, so order is rebuilt around the
        // current item.
        if(items.isEmpty())
            onItemsRemoved(items, oldIndex, current);
        else
            onQueueReset(items, oldIndex, current);
    }
    
    @Override
    public PlayPosition previous(int type, ArrayList<T> items)
    {
        ++skips;
        
        position--;
        if(position < 0)
            position = items.size() - 1;
        
        T item = order.get(position);
        int index = indexOf(item, items);
        return new PlayPosition(index, false);
    }
    
    @Override
    public PlayPosition next(ArrayList<T> items, int oldIndex, boolean manual)
    {
        boolean finished = false;
        // Reshuffling at the anchor is allowed only once every previous step has been replayed.
        boolean doubleClicked = skips == 0;
        if(!doubleClicked)
            --skips;
        
        if(needsReshuffle)
        {
            // reshuffleFrom resets position to oldIndex, so the item played is whichever one the
            // new order puts there.
            reshuffleFrom(oldIndex, order);
        }
        else
        {
            int maxIndex = items.size() - 1;
            int count = counter.count;
            if(count <= 0 && loopMode != 1 && manual)
            {
                if(loopMode == 2)
                {
                    // When the next step would reach the anchor a full pass is done: finished is
                    // set and the next call reshuffles.
                    if(maxIndex != 0 && (position + 1) % items.size() != anchor)
                        position = (position + 1) % items.size();
                    else
                    {
                        needsReshuffle = true;
                        finished = true;
                    }
                }
                else if(loopMode == 3)
                {
                    // loopMode 3 keeps position and sets finished; loopMode 0 falls through and
                    // repeats the current item.
                    finished = true;
                }
            }
            else
            {
                if(count > 0)
                    counter.count = count - 1;
                
                position = (position + 1) % items.size();
                
                // 回到起点时重新打乱
                if(doubleClicked)
                {
                    if(position == anchor)
                    {
                        reshuffleFrom(oldIndex, order);
                    }
                }
            }
        }
        
        T item = order.get(position);
        int index = indexOf(item, items);
        return new PlayPosition(index, finished);
    }
    
    private void reshuffleFrom(int oldIndex, ArrayList<T> items)
    {
        int size = items.size();
        // Two or fewer items are not reshuffled; the pass restarts at slot 0.
        if(size <= 2)
        {
            position = anchor = 0;
            return;
        }
        
        // The last third, at least one item, is shuffled only within itself: with 9 items, slots 6
        // to 8 keep the same three items. Rotating by oldIndex then keeps them last in the new
        // pass, which starts at oldIndex.
        int leftCount = size - Math.max(size / 3, 1);
        shuffleRange(items, 0, leftCount);
        shuffleRange(items, leftCount, size);
        Collections.rotate(items, oldIndex);
        position = anchor = oldIndex;
    }
    
    private int indexOf(T item, ArrayList<T> items)
    {
        int index = -1;
        if(CollectionUtils.sizeOf(items) != 0)
        {
            int currentPosition = 0;
            for(T i : items)
                if(!StorageUtil.matches(i, item))
                    currentPosition++;
                else
                {
                    index = currentPosition;
                    break;
                }
        }
        
        // An item that is not found maps to index 0 rather than -1.
        if(index == -1)
            index = 0;
        
        return index;
    }
    
    private void shuffleRange(ArrayList<T> items, int from, int to)
    {
        while(to > from + 1)
        {
            int i = to - 1;
            // The swap partner is drawn from [from, i-1] and is never i itself, as in Sattolo's
            // algorithm, so the range ends as a single cycle and no item stays in its slot; ranges
            // shorter than two are left alone.
            items.set(i, items.set(from + random.nextInt(i - from), items.get(i)));
            --to;
        }
    }
}
