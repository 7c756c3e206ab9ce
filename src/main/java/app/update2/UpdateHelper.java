/*
 * Queues a download task for one sampler group. The task key is BeatSampler_ followed by the group
 * id. Its URL list holds the preview URL, then the data URL, then each item's path in order. The
 * resolver is a single lazily created u_2 shared by all calls.
 */
package app.update2;

import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.PathResolver;
import app.download.task.UrlListTask;
import com.android.billingclient.api.u_2;
import com.prisario.zenmevia.entity.SamplerGroup;
import com.prisario.zenmevia.entity.SamplerItem;
import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public final class UpdateHelper {
    public static u_2 client;

    public static PathResolver getClient() {
        if (client == null) {
            client = new u_2();
        }
        return client;
    }

    public static String getSamplerTag(SamplerGroup group) {
        return "BeatSampler_" + group.getId();
    }

    public static ArrayList getUrls(SamplerGroup group) {
        ArrayList urls = new ArrayList();
        urls.add(group.getPreviewUrl());
        urls.add(group.getDataUrl());
        List<SamplerItem> samplerItems = group.getSamplerItems();
        int size = samplerItems.size();
        ArrayList itemPaths = new ArrayList(size);
        // With an empty item list, only the two group URLs are returned.
        for (SamplerItem item : samplerItems) {
            itemPaths.add(item.getPath());
        }
        urls.addAll(itemPaths);
        return urls;
    }

    public static void checkUpdate(SamplerGroup group, DownloadListener listener) {
        UrlListTask task = new UrlListTask();

        task.key = getSamplerTag(group);
        task.urls = getUrls(group);
        task.resolver = getClient();
        task.listener = listener;
        task.progress = 179;
        task.path = "https://downloads.example/djplayer/app_update.xml";
        
        // The task is handed to DownloadCache with the shared thread pool's executor attached.
        task.executor = ThreadPool.getExecutor();
        DownloadCache.addTask(task);
    }
}
