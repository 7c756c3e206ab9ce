/*
 * Owns the ordered item list, the current index and the current item, and leaves the choice of the
 * next index to a BasePlayMode. The list edits check that they run on the main thread and call the
 * matching mode hook, so the mode's counter and order stay in step. Each returns a QueueResult
 * that tells callers whether the current item moved and whether the list itself changed.
 */
package app.playqueue;

import app.consent.Utils;
import app.score.StorageUtil;
import app.thread.ThreadPool;
import app.util3.CollectionUtils;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放队列 Class
 * 队列项的添加、删除功能
 * 播放队列下一首的逻辑
 */
public final class PlayQueue<T>
{
    public final ArrayList<T> items;
    public final StorageUtil owner;
    
    public BasePlayMode<T> mode;
    
    /**
     * setIndex keeps index and currentItem in step.
     */
    public int index;
    public T currentItem;
    
    public PlayQueue(StorageUtil owner, BasePlayMode<T> playMode)
    {
        this.owner = owner;
        this.items = new ArrayList<>();
        this.mode = playMode;
        this.mode.owner = owner;
    }
    
    /**
     * 重置队列 传入的数组不应该是items对象本身，修改items数组里的对象属性后
     * 再传进来可以用来判断重置前和重置后的队列是否一样
     */
    public QueueResult resetQueue(int newIndex, List<T> newItems)
    {
        checkMainThread();
        
        // 逐项比较重置前后的队列
        boolean sameQueue = false;
        if(newItems != null && items.size() == newItems.size())
        {
            sameQueue = true;
            for(int i = 0; i < items.size(); i++)
            {
                if(!items.get(i).equals(newItems.get(i)))
                {
                    sameQueue = false;
                    break;
                }
            }
        }
        
        items.clear();
        items.addAll(newItems);
        setIndex(newIndex);
        
        // Read after setIndex, so this is already the new current item.
        T prevCurrent = currentItem;
        // An identical list keeps the mode's order and only moves its position: resetting A,B,C to
        // A,B,C at index 2 leaves a shuffle order untouched and points it at C.
        if(!sameQueue)
            mode.onQueueReset(items, index, prevCurrent);
        else
            mode.onCurrentChanged(prevCurrent);
        
        // dataChanged is always true here, so callers reload the current item even for an
        // identical list.
        return QueueResult.of(true, !sameQueue);
    }
    
    public QueueResult moveNext(boolean wrap)
    {
        checkMainThread();
        
        if(items.isEmpty())
            return QueueResult.EMPTY;
        
        // wrap is passed as next's manual argument.
        BasePlayMode.PlayPosition playPosition = mode.next(items, index, wrap);
        setIndex(playPosition.index);
        
        // A finished pass still moves the index but reports EMPTY, whose succeed is false.
        if(playPosition.wrapped)
            return QueueResult.EMPTY;
        
        return QueueResult.of(true, false);
    }
    
    public void setIndex(int index)
    {
        // An index that isOutOfBounds rejects falls back to 0, and an empty list leaves
        // currentItem null; setIndex(7) on 5 items selects index 0.
        if(CollectionUtils.isOutOfBounds(index, items))
        {
            this.index = 0;
            this.currentItem = items.isEmpty() ? null : items.get(0);
        }
        else
        {
            this.index = index;
            this.currentItem = items.get(this.index);
        }
    }
    
    public QueueResult removeMatching(ItemMatcher<T> matcher)
    {
        checkMainThread();
        
        if(items.isEmpty())
            return QueueResult.EMPTY;
        
        T prevCurrent = currentItem;
        ArrayList<T> removedItems = new ArrayList<>();
        AtomicInteger currentPosition = new AtomicInteger(0);
        AtomicInteger newIndex = new AtomicInteger(index);
        
        Iterator<T> iterator = items.iterator();
        while(iterator.hasNext())
        {
            T item = iterator.next();
            
            // The matcher sees the original position, because currentPosition also counts removed
            // items.
            boolean remove = matcher.matches(currentPosition.get(), item);
            if(remove)
            {
                // Each removal at or before the current index shifts it down by one. At index 3 of
                // six items, removing 1 keeps the same item at index 2; removing 1 and 3 lands on
                // the item before it at index 1. At index 0, removing 0 gives -1, which setIndex
                // turns into 0.
                if(currentPosition.get() <= index)
                    newIndex.decrementAndGet();
            }
            
            currentPosition.incrementAndGet();
            
            if(remove)
            {
                removedItems.add(item);
                iterator.remove();
            }
        }
        
        boolean dataChanged = newIndex.get() != index;
        boolean queueChanged = !removedItems.isEmpty();
        
        if(dataChanged)
            setIndex(newIndex.get());
        
        // Called even when nothing matched, which resets the mode's pending counter and, in
        // shuffle, rebuilds its order.
        mode.onItemsReplaced(items, removedItems, index, currentItem);
        // dataChanged compares the current item before and after, not the index.
        return QueueResult.of(!Utils.objectsEqual(prevCurrent, currentItem), queueChanged);
    }
    
    public static void checkMainThread()
    {
        if(!ThreadPool.isMainThread())
        {
            throw new IllegalThreadStateException("Cannot run in work thread!");
        }
    }
    
    public interface ItemMatcher<T>
    {
        boolean matches(int position, T item);
    }
    
    public interface ItemCallback<T>
    {
        /**
         * updateMatching passes each matching entry together with the item it matched.
         */
        void accept(T item, AudioItem seedItem);
    }
    
    public static final class QueueResult
    {
        /**
         * Shared result with every flag false, including succeed.
         */
        public static final QueueResult EMPTY = new QueueResult();
        
        /** 操作是否成功 */
        public boolean succeed;
        
        /** 播放数据是否改变 */
        public boolean dataChanged;
        
        /** 队列是否改变 */
        public boolean queueChanged;
        
        public static QueueResult of(boolean dataChanged, boolean queueChanged)
        {
            QueueResult result = new QueueResult();
            result.succeed = true;
            result.dataChanged = dataChanged;
            result.queueChanged = queueChanged;
            return result;
        }
        
        @Override
        public String toString()
        {
            return "QueueResult{" + "succeed=" + succeed + ", dataChanged=" + dataChanged + ", queueChanged=" + queueChanged + '}';
        }
    }
}
