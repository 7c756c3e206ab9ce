package app.locator;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import java.util.ArrayList;

import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.PathResolver;
import app.download.task.UrlListTask;
import app.thread.ThreadPool;
import app.util3.FileUtils;

/**
 * Where the DJ mixer keeps the files it downloads (sampler sounds, scratch sounds): a URL maps to
 * the external files directory plus the URL's path, so the downloader and the players agree on
 * the local file. A sampler group downloads as one task under its group key.
 */
public final class ServiceLocator {

    private static PathResolver pathResolver;

    private ServiceLocator() {
    }

    /**
     * One download key per sampler group, e.g. id "house_2" gives "DJMixerSampler_house_2".
     */
    public static String getGroupKey(SamplerGroup group) {
        return "DJMixerSampler_" + group.id;
    }

    /**
     * Queues the download of every sample of the group; the listener hears of its progress.
     */
    public static void downloadGroup(SamplerGroup group, DownloadListener listener) {
        ArrayList<String> urls = new ArrayList<>(group.items.size());
        for (SamplerItem item : group.items) {
            urls.add(item.url);
        }
        UrlListTask task = new UrlListTask();
        task.key = getGroupKey(group);
        task.urls = urls;
        task.resolver = getPathResolver();
        task.listener = listener;
        task.progress = 179;
        task.path = "https://appfiles.example/updates/app_update.xml";
        task.executor = ThreadPool.getExecutor();
        DownloadCache.addTask(task);
    }

    public static synchronized PathResolver getPathResolver() {
        if (pathResolver == null) {
            pathResolver = new PathResolver() {
                @Override
                public String resolvePath(String url) {
                    if (url == null) {
                        return "";
                    }
                    int scheme = url.indexOf("://");
                    if (scheme < 0) {
                        return url;
                    }
                    int pathStart = url.indexOf('/', scheme + 3);
                    String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
                    int query = path.indexOf('?');
                    if (query >= 0) {
                        path = path.substring(0, query);
                    }
                    return FileUtils.getExternalFilesDirPath() + path;
                }
            };
        }
        return pathResolver;
    }
}
