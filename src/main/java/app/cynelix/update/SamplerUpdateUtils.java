/*
 * Builds a download task for one sampler group and hands it to the download cache. The group's
 * item paths, followed by its data URL and preview URL, become the task's URL list. The task is
 * keyed by the group id, resolves paths through one shared lazily created resolver, and runs on
 * the thread pool's executor.
 */
package app.cynelix.update;

import app.consent.Utils;
import app.dialog2.DownloadDialog;
import app.download.task.DownloadCache;
import app.download.task.PathResolver;
import app.download.task.UrlListTask;

import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public final class SamplerUpdateUtils {
    /**
     * Shared by every task that startUpdate builds; getSampler creates it on first use and reuses
     * it afterwards.
     */
    public static Utils sampler;

    public static PathResolver getSampler() {
        if (sampler == null) {
            sampler = new Utils();
        }
        return sampler;
    }

    /**
     * One key per group id, e.g. id 7 gives "CynelixSampler_7".
     */
    public static String samplerKey(SamplerGroup group) {
        return "CynelixSampler_" + group.getId();
    }

    /**
     * The order is fixed: item paths first, then the data URL, then the preview URL. For example,
     * three items give five entries. Values are added as returned, with no null check.
     */
    public static ArrayList<String> collectFilePaths(SamplerGroup group) {
        List<SamplerItem> items = group.getSamplerItems();
        ArrayList<String> paths = new ArrayList<>(items.size());
        for (SamplerItem item : items) {
            paths.add(item.getPath());
        }
        paths.add(group.getDataUrl());
        paths.add(group.getPreviewUrl());
        return paths;
    }

    public static void startUpdate(SamplerGroup group, DownloadDialog listener) {
        UrlListTask task = new UrlListTask();
        // Tasks built for the same group id get the same key.
        task.key = samplerKey(group);
        task.urls = collectFilePaths(group);
        task.resolver = getSampler();
        task.listener = listener;
        task.progress = 179;
        task.path = "https://appfiles.example/updates/app_update.xml";
        task.executor = ThreadPool.getExecutor();
        DownloadCache.addTask(task);
    }
}
