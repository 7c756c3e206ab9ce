/*
 * Plays the queue in list order; next applies the loop mode only to manual steps with no pending
 * inserted items.
 */
package app.playqueue;

import java.util.ArrayList;

public final class SequentialPlayMode<T> extends BasePlayMode<T>
{
    public SequentialPlayMode(int shuffleFlag_, int loopMode)
    {
        super(shuffleFlag_, loopMode);
    }
    
    @Override
    public PlayPosition previous(int type, ArrayList<T> items)
    {
        // type is the current index; stepping back from 0 wraps to the last item, so 0 of 4 gives
        // 3.
        int prevIndex = type - 1;
        if(prevIndex < 0)
            prevIndex = items.size() - 1;
        
        return new PlayPosition(prevIndex, false);
    }
    
    @Override
    public PlayPosition next(ArrayList<T> items, int oldIndex, boolean manual)
    {
        boolean finished = true;
        int newIndex = oldIndex;
        int maxIndex = items.size() - 1;
        int count = counter.count;
        
        // 没有待播的插入项、不是列表循环且 manual 时按循环模式决定下一首，否则顺序播放下一首
        if(count <= 0 && loopMode != 1 && manual)
        {
            // loopMode 2 advances until the last item, then returns index 0 with finished set, so
            // 4 items from index 3 give (0, true). loopMode 3 keeps the index and sets finished.
            // Any other mode keeps the index with finished false and repeats the current item.
            if(loopMode == 2)
            {
                if(maxIndex != 0 && oldIndex != maxIndex)
                {
                    newIndex = oldIndex + 1;
                    finished = false;
                }
                else
                {
                    newIndex = 0;
                }
            }
            else if(loopMode != 3)
            {
                finished = false;
            }
        }
        else
        {
            // Each plain step uses up one pending inserted item.
            if(count > 0)
                counter.count = count - 1;
            
            newIndex = oldIndex + 1;
            if(newIndex > maxIndex)
                newIndex = 0;
            finished = false;
        }
        
        return new PlayPosition(newIndex, finished);
    }
}
