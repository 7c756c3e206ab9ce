package app.util3;

import java.util.ArrayList;

import app.thread.ThreadPool;

/**
 * 回调列表
 */
public final class CallbackList<T>
{

    /* 回调列表*/
    public final ArrayList<T> items = new ArrayList<>();

    public CallbackList()
    {
    }

    /**
     * 添加Item
     *
     * @param item 添加的Item
     */
    public final void add(T item)
    {
        // Duplicates by equals are ignored, so each item is invoked once per dispatch.
        if (!items.contains(item))
            items.add(item);
    }

    /**
     * 分发回调
     *
     * @param callback 回调
     */
    public final void dispatch(final Callback<T> callback)
    {

        // Callbacks always run on the main thread. Off-main calls re-post, so they see the list as
        // it is when the post runs.
        if (ThreadPool.isMainThread())
        {
            for (T item : items)
            {
                // Adding items from inside accept throws ConcurrentModificationException.
                callback.accept(item);
            }
        } else
        {
            MainThreadHandler.getInstance().post(new Runnable()
            {
                public void run()
                {
                    dispatch(callback);
                }
            });
        }
    }

    /**
     * 回调
     *
     * @param <T> 参数
     */
    // accept: the name its implementers write, the same as ListenerList.ItemAction's, so one
    // class can serve both lists
    public interface Callback<T>
    {
        void accept(T item);
    }
}
