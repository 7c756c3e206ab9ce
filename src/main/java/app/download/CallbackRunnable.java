/*
 * Runs one of two callbacks chosen by kind. Kind 0 takes a DownloadTask as owner: under the
 * manager's lock it hands the finished URL's result to every tag state, drops the URL from taskMap
 * and prunes tags that reached state 3. Kind 1 shows a toast with the code and key for the given
 * Context. DownloadTask posts kind 0 to the main handler once its downloader returns.
 */
package app.download;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class CallbackRunnable implements Runnable {
    public final String key;
    public final Object owner;
    public final int code;
    public final int kind;

    public CallbackRunnable(DownloadTask owner, String key, int code) {
        this.kind = 0;
        this.owner = owner;
        this.key = key;
        this.code = code;
    }

    public CallbackRunnable(Context context, int code, String key) {
        this.kind = 1;
        this.owner = context;
        this.code = code;
        this.key = key;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                DownloadManager manager = ((DownloadTask) owner).manager;
                String key = this.key;
                int result = this.code;
                // Holding manager.lock keeps tagMap stable while every state sees the result and
                // the finished tags are removed in the same step.
                synchronized (manager.lock) {
                    for (Map.Entry<String, DownloadTagState> item : manager.tagMap.entrySet()) {
                        DownloadTagState state = item.getValue();
                        state.setResult(result, key);
                    }
                    manager.taskMap.remove(key);
                    // 移除已结束的 Tag
                    Iterator<Map.Entry<String, DownloadTagState>> iterator = manager.tagMap.entrySet().iterator();
                    // Removing through the iterator avoids modifying the map behind the loop. A
                    // GroupTask that is still waiting on other URLs has not reached state 3, so it
                    // stays.
                    while (iterator.hasNext()) {
                        Object value = iterator.next().getValue();
                        if (((DownloadTagState) value).state == 3) {
                            iterator.remove();
                        }
                    }
                    boolean debug = LogUtils.DEBUG;
                }
                break;
            default:
                int code = this.code;
                key = this.key;
                ToastUtils.showToastImmediately((Context) owner, code, key);
                break;
        }
    }

}
