/*
 * Drives one play queue for a given mode id. It restores the shuffle and loop choice saved for
 * that id, applies edits such as append, insert-next, remove, update and replace to the PlayQueue,
 * and reports each edit to notifyQueueChanged with a flag. notifyQueueChanged schedules a delayed
 * save and, when a player is attached, uses the flag and the QueueResult to decide whether to
 * restart, seek, toggle or leave playback alone. Most edits do nothing while enabled is false and
 * must reach the queue on the main thread; the remove and update methods re-post themselves there.
 */
package app.playqueue;

import android.app.Application;
import android.content.Context;

import app.core.LocalPreference;
import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.events.QueueChangedEvent;
import app.events2.AudioPlaylistManager;
import app.flags.BitFlags;
import app.graphics.TaskRunnable;
import app.score.StorageUtil;
import app.task.TaskScheduler;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import com.android.billingclient.api.u_2;
import com.prisario.mix.data.AudioItem;

import cue.LoopState;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

public final class MusicQueueController
{
    /**
     * Suffix of the preference keys random_mode_ and loop_mode_, and the type passed to
     * QueueSaver.
     */
    public final int modeId;
    public final Application application;
    public final PlayQueue<AudioItem> queue;
    public final QueueSaver saver;
    
    public boolean enabled;
    /**
     * May be null; notifyQueueChanged then only schedules the save.
     */
    public AudioPlayer player;
    
    public MusicQueueController(int mode)
    {
        this.modeId = mode;
        this.application = ActivityTracker.getInstance().application;
        
        BasePlayMode<AudioItem> playMode;
        StorageUtil storageUtil = new StorageUtil();
        
        // Both default to 1; a stored shuffle value of 0 selects shuffle, and any other value
        // gives sequential play with shuffleFlag 1.
        int shuffle = LocalPreference.getInstance().getInt("random_mode_" + mode, 1);
        int loop = LocalPreference.getInstance().getInt("loop_mode_" + mode, 1);
        if(shuffle == 0)
            playMode = new ShufflePlayMode<>(loop);
        else
            playMode = new SequentialPlayMode<>(1, loop);
        
        this.queue = new PlayQueue<>(storageUtil, playMode);
        this.saver = new QueueSaver(this.queue, mode);
    }
    
    public AudioItem getCurrentItem()
    {
        AudioItem item = queue.currentItem;
        // Never returns null: an empty queue yields AudioItem.EMPTY.
        return item != null ? item : AudioItem.EMPTY;
    }
    
    public ArrayList<AudioItem> getItems(boolean live)
    {
        ArrayList<AudioItem> allAudios = queue.items;
        // live returns the queue's own list, so edits made through it call no mode hooks;
        // otherwise the caller gets a copy.
        return live ? allAudios : new ArrayList<>(allAudios);
    }
    
    public void notifyQueueChanged(int flag, PlayQueue.QueueResult result)
    {
        // 队列改变时延迟保存队列
        if(result.queueChanged)
        {
            // Runs saver after 3000 ms under a tag built from saver.delay, which differs between
            // type 0 and the other types.
            TaskScheduler.post("QueueSaver-" + saver.delay, saver, 3000L);
        }
        
        if(player == null)
            return;
        
        // The items played below come from the player's own fxController, which need not be this
        // controller.
        MusicQueueController controller = player.fxController;
        // For flag 1, when the current item passes the check, playback restarts only if it differs
        // from the player's item, the output track is updated, and an active loop sends the player
        // back to loopStart before returning early.
        if(flag == 1)
        {
            AudioItem currentItem = controller.getCurrentItem();
            if(com.bumptech.glide.manager.b_2.D(currentItem))
            {
                if(!currentItem.equals(player.currentItem))
                    player.play(currentItem, false);
                
                player.outputHost.setTrack(player.sessionId, currentItem);
                
                // 开启了循环时回到循环起点
                LoopState loopState = player.bassEffect.loopState;
                if(loopState.looping)
                {
                    player.seekTo(loopState.loopStart, false);
                    return;
                }
            }
        }
        else if(flag != 8 && flag != 4096)
        {
            // Flags 8 and 4096 (updateMatching uses 4096) skip all of this; every other flag first
            // cancels a pending TAG_PLAY_NEXT task.
            TaskScheduler.cancel("TAG_PLAY_NEXT");
            
            // 数据改变 重置播放器
            if(result.dataChanged)
            {
                // Fade-out needs a positive fader.fadeMillis and no 1024 bit in flag; replaceItems
                // passes 1024, so a reset never fades.
                boolean fadeOut = PlayerManager.getInstance().fader.fadeMillis > 0 && !BitFlags.hasAny(1024, flag);
                // Preview is off when flag has 2048, when fading out, or when the engine state is
                // not 3 and flag has none of the bits in 1984.
                boolean preview = !(BitFlags.hasAny(flag, 2048) || fadeOut || player.engine.player.state != 3 && !BitFlags.hasAny(1984, flag));
                
                if(u_2.b)
                    preview = false;
                
                // Example: appending into an empty queue gives flag 2 with dataChanged true, so
                // the new item starts; appending to a non-empty queue has dataChanged false and no
                // bit of 1472 or 512, so only the QueueChangedEvent is posted.
                player.play(controller.getCurrentItem(), preview);
                
                // 如果有淡出
                if(fadeOut)
                    MainThreadHandler.getInstance().post(new com.google.firebase.remoteconfig.internal.f_2(player, 2));
            }
            else if(BitFlags.hasAny(1472, flag))
            {
                AudioItem item = controller.getCurrentItem();
                
                // Flag 256 previews only when the result succeeded; the other flags in 1472 always
                // preview.
                boolean preview = flag != 256 || result.succeed;
                
                if(u_2.b)
                    preview = false;
                
                player.play(item, preview);
            }
            else if(BitFlags.hasAny(512, flag))
            {
                // 512 calls togglePlay instead of loading an item.
                player.togglePlay();
            }
            
            // 队列改变时发出通知
            if(result.queueChanged)
                AudioPlaylistManager.getInstance().notifyItemChanged(new QueueChangedEvent());
        }
    }
    
    public void append(AudioItem item)
    {
        if(!enabled)
            return;
        
        ToastUtils.showToastRes(application, R.string.add_to_queue_succeed);
        
        // Each queued entry gets a fresh queueId: appended entries take ids below every earlier
        // minQueueId, while insertNext takes ids above maxQueueId.
        AudioItem newItem = item.copy();
        newItem.queueId = --AudioItem.minQueueId;
        
        PlayQueue<AudioItem> playQueue = queue;
        // Throws when off the main thread; unlike the remove methods, append is not re-posted.
        PlayQueue.checkMainThread();
        
        boolean emptyQueue = playQueue.items.isEmpty();
        playQueue.items.add(newItem);
        // An empty queue makes the new item current.
        if(emptyQueue)
            playQueue.setIndex(0);
        
        // onQueueCleared serves as the append hook; ShufflePlayMode mixes the new item into the
        // upcoming part of its order.
        playQueue.mode.onQueueCleared(CollectionUtils.singletonList(newItem));
        // dataChanged is true only when the queue was empty, so playback starts only then.
        notifyQueueChanged(2, PlayQueue.QueueResult.of(emptyQueue, true));
    }
    
    public void appendAll(List<AudioItem> items)
    {
        if(!enabled)
            return;
        
        ArrayList<AudioItem> newItems = new ArrayList<>(items.size());
        for(AudioItem item : items)
        {
            AudioItem newItem = item.copy();
            newItem.queueId = --AudioItem.minQueueId;
            newItems.add(newItem);
        }
        ToastUtils.showToastRes(application, R.string.add_to_queue_succeed);
        
        PlayQueue<AudioItem> playQueue = queue;
        PlayQueue.checkMainThread();
        
        PlayQueue.QueueResult queueResult;
        if(!newItems.isEmpty())
        {
            boolean emptyQueue = playQueue.items.isEmpty();
            playQueue.items.addAll(newItems);
            if(emptyQueue)
                playQueue.setIndex(0);
            
            playQueue.mode.onQueueCleared(newItems);
            queueResult = PlayQueue.QueueResult.of(emptyQueue, true);
        }
        else
        {
            // An empty input still shows the toast and notifies, but with nothing changed no save
            // is scheduled.
            queueResult = PlayQueue.QueueResult.of(false, false);
        }
        
        notifyQueueChanged(2, queueResult);
    }
    
    public void insertNext(AudioItem item)
    {
        if(!enabled)
            return;
        
        ToastUtils.showToastRes(application, R.string.add_to_queue_succeed);
        
        PlayQueue.QueueResult queueResult;
        AudioItem newItem = item.copy();
        newItem.queueId = ++AudioItem.maxQueueId;
        
        PlayQueue<AudioItem> playQueue = queue;
        PlayQueue.checkMainThread();
        
        ArrayList<AudioItem> currentItems = playQueue.items;
        if(currentItems.isEmpty())
        {
            currentItems.add(newItem);
            playQueue.setIndex(0);
            playQueue.mode.onItemsAdded(currentItems, CollectionUtils.singletonList(newItem), playQueue.index, playQueue.currentItem);
            queueResult = PlayQueue.QueueResult.of(true, true);
        }
        else
        {
            // Both branches place the item right after the current index.
            boolean lastSong = playQueue.index == currentItems.size() - 1;
            if(lastSong)
                currentItems.add(newItem);
            else
                currentItems.add(playQueue.index + 1, newItem);
            
            // onItemsAdded raises the pending counter, so the inserted item plays next whatever
            // the loop mode.
            playQueue.mode.onItemsAdded(currentItems, CollectionUtils.singletonList(newItem), playQueue.index, playQueue.currentItem);
            queueResult = PlayQueue.QueueResult.of(false, true);
        }
        
        notifyQueueChanged(4, queueResult);
    }
    
    public void insertAllNext(List<AudioItem> items)
    {
        if(!enabled)
            return;
        
        ArrayList<AudioItem> newItems = new ArrayList<>(items.size());
        for(AudioItem item : items)
        {
            AudioItem newItem = item.copy();
            // Unlike insertNext, these copies take their ids from minQueueId.
            newItem.queueId = --AudioItem.minQueueId;
            newItems.add(newItem);
        }
        ToastUtils.showToastRes(application, R.string.add_to_queue_succeed);
        
        PlayQueue.QueueResult queueResult;
        PlayQueue<AudioItem> playQueue = queue;
        PlayQueue.checkMainThread();
        
        ArrayList<AudioItem> currentItems = playQueue.items;
        if(currentItems.isEmpty())
        {
            currentItems.addAll(newItems);
            playQueue.setIndex(0);
            playQueue.mode.onItemsAdded(currentItems, newItems, playQueue.index, playQueue.currentItem);
            queueResult = PlayQueue.QueueResult.of(true, true);
        }
        else
        {
            // For example, at current index 2 of 5, three new items fill indexes 3 to 5 and the
            // counter grows by 3; into an empty queue it grows by 2, since the first becomes
            // current.
            boolean lastSong = playQueue.index == currentItems.size() - 1;
            if(lastSong)
                currentItems.addAll(newItems);
            else
                currentItems.addAll(playQueue.index + 1, newItems);
            
            playQueue.mode.onItemsAdded(currentItems, newItems, playQueue.index, playQueue.currentItem);
            queueResult = PlayQueue.QueueResult.of(false, true);
        }
        
        notifyQueueChanged(4, queueResult);
    }
    
    public void removeById(int id)
    {
        // Re-posts itself to the main thread and returns, so a call from a worker removes the item
        // later.
        if(!ThreadPool.isMainThread())
        {
            MainThreadHandler.getInstance().post(() -> removeById(id));
            return;
        }
        
        if(!enabled)
            return;
        
        PlayQueue<AudioItem> playQueue = queue;
        // ItemIdMatcher compares id with the queue position, not with queueId.
        notifyQueueChanged(16, playQueue.removeMatching(new ItemIdMatcher(id)));
    }
    
    public void removeItems(ArrayList<AudioItem> items)
    {
        if(!ThreadPool.isMainThread())
        {
            // Off the main thread, the list is handed to a TaskRunnable that is posted to the main
            // thread.
            MainThreadHandler.getInstance().post(new TaskRunnable(this, items, 3));
            return;
        }
        
        if(!enabled)
            return;
        
        PlayQueue<AudioItem> playQueue = queue;
        notifyQueueChanged(16, playQueue.removeMatching(new com.google.firebase.remoteconfig.f_2(items, 10)));
    }
    
    public void updateMatching(AudioItem item1, PlayQueue.ItemCallback<AudioItem> callback)
    {
        if(!ThreadPool.isMainThread())
        {
            MainThreadHandler.getInstance().post(new app.settings2.TaskRunnable(this, 1, item1, callback));
            return;
        }
        
        if(!enabled)
            return;
        
        ArrayList<AudioItem> currentItems;
        PlayQueue<AudioItem> playQueue = queue;
        PlayQueue.checkMainThread();
        PlayQueue.QueueResult queueResult;
        // A null item or an empty queue returns EMPTY, which schedules no save.
        if(item1 == null || (currentItems = playQueue.items).isEmpty())
        {
            queueResult = PlayQueue.QueueResult.EMPTY;
        }
        else
        {
            boolean removed = false;
            boolean currentChanged = false;
            // Collects every position whose entry equals item1 before calling callback, so each
            // match gets exactly one call.
            ArrayList<Integer> indexes = new ArrayList<>();
            for(int i = 0; i < currentItems.size(); i++)
            {
                AudioItem item = currentItems.get(i);
                if(item1.equals(item))
                    indexes.add(i);
            }
            
            if(indexes.contains(playQueue.index))
                currentChanged = true;
            
            if(!indexes.isEmpty())
                removed = true;
            
            for(Integer index : indexes)
                callback.accept(currentItems.get(index), item1);
            
            // setIndex re-reads currentItem from the list at the same index.
            if(currentChanged)
                playQueue.setIndex(playQueue.index);
            
            // removed is true when any entry matched; nothing is taken out of the list, and with
            // flag 4096 the player is left alone, so only the save runs.
            queueResult = PlayQueue.QueueResult.of(currentChanged, removed);
        }
        
        notifyQueueChanged(4096, queueResult);
    }
    
    public void replaceItems(int addIndex, List<AudioItem> newItems)
    {
        newItems = com.bumptech.glide.manager.b_2.n(newItems);
        // resetQueue always reports dataChanged, so with flag 1024 the player reloads the current
        // item without a fade.
        notifyQueueChanged(1024, queue.resetQueue(addIndex, newItems));
    }
    
    public void setPlayMode(BasePlayMode<AudioItem> newMode)
    {
        PlayQueue<AudioItem> playQueue = queue;
        int oldType = playQueue.mode.shuffleFlag;
        int newType = newMode.shuffleFlag;
        int loopMode = newMode.loopMode;
        int statusStringId;
        if(oldType != newType)
        {
            statusStringId = newType == 0 ? R.string.shuffle_on : R.string.shuffle_off;
        }
        else
        {
            // A change in shuffle picks the shuffle toast; otherwise the toast follows loopMode:
            // 0, 3, 1, or any other value.
            statusStringId = loopMode == 0 ? R.string.loop_single : loopMode == 3 ? R.string.loop_single_off : loopMode == 1 ? R.string.loop_all : R.string.loop_off;
        }
        
        Context context = application;
        ToastUtils.showToastRes(context, statusStringId);
        
        // The new mode starts with its own counter, so pending inserted items no longer play
        // first.
        playQueue.mode = newMode;
        playQueue.mode.owner = playQueue.owner;
        
        ArrayList<AudioItem> currentPlaylist = playQueue.items;
        if(!currentPlaylist.isEmpty())
        {
            // Lets a shuffle mode build its order around the current item.
            playQueue.mode.onQueueReset(currentPlaylist, playQueue.index, playQueue.currentItem);
        }
        
        // Saved under the same keys the constructor reads.
        LocalPreference.getInstance().setInt(newType, "random_mode_" + modeId);
        LocalPreference.getInstance().setInt(loopMode, "loop_mode_" + modeId);
    }
}
