/*
 * Loads one keyed resource in two stages that share a LatchFlag. LocalLoadTask reads a version
 * from assetsSource (its asset copy, then its saved file) and takes the data from onlineSource,
 * using the saved file only when its version is newer. It may then start OnlineLoadTask on the
 * online executor. OnlineLoadTask fetches a fresh version through assetsSource and, only if that
 * version is newer, fetches the data through onlineSource. Each stage ends in finishLoad, so the
 * callback can get up to two results per job, and either stage stops once TaskManager marks the
 * flag done.
 */
package app.loader;


import app.thread.ThreadPool;

import app.util.CommonUtils;

import app.util3.LatchFlag;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;

import appwall.gift2.GiftStrategy;

/**
 * 加载任务类
 * 负责单个key的完整加载流程:
 * 1. 加载本地资源(本地文件和Asset)
 * 2. 需要时在后台线程加载在线版本
 * 3. 在主线程通知回调
 *
 * @param <A> 版本数据类型
 * @param <B> 具体数据类型
 */
public final class LoadJob<A, B> {

    public final LoaderConfig<A, B> config;
    /**
     * TaskManager sets this when a newer job takes the same key; the stages and CompletionTask
     * check it to drop a replaced job's work and results.
     */
    public final LatchFlag state;


    /**
     * 构造函数
     * @param config 配置对象，包含双源策略和版本检查器
     */
    public LoadJob(LoaderConfig<A, B> config) {
        this.config = config;
        this.state = new LatchFlag();
    }

    /**
     * 本地加载任务 - 第一阶段
     *
     * 流程：
     * 1. 从 assets 加载内置版本
     * 2. 从本地文件加载缓存版本，若较新则从本地文件加载数据
     * 3. 否则从 assets 加载数据
     * 4. 需要时触发在线加载任务
     * 5. 将结果通知到主线程
     */
    public final class LocalLoadTask implements Runnable {

        @Override
        public final void run() {
            LoadJob<A, B> task = LoadJob.this;
            // 创建加载结果对象
            LoadResult result = new LoadResult<B>();
            // Stays true unless the online stage is started; that stage then clears the registry
            // entry through its own finishLoad.
            boolean clearCache = true;

            LoaderConfig<A, B> config = task.config;

            try {
                Object assetsData;
                Object onlineVersion;
                boolean checkOnline;
                try {
                    // === 步骤1: 从 assets 加载版本 ===
                    GiftStrategy assetsSource = config.assetsSource;
                    assetsData = assetsSource.loadFromAssets();

                    // 如果 assets 加载失败，使用错误结果
                    if (assetsData == null) {
                        // The return still runs the finally block, so a failure reaches the
                        // callback with status 0.
                        result.status = 0;
                        new LoadError("No version found from assets!");
                        return;
                    }

                    // === 步骤2: 尝试从本地文件加载版本 ===
                    String fileName = assetsSource.getFileName();
                    onlineVersion = assetsSource.loadFromFile(fileName);

                    // 如果本地文件版本更新，使用本地文件数据
                    if (onlineVersion != null) {
                        VersionChecker v = config.versionChecker;
                        int result2 = v.compareVersions(onlineVersion, assetsData);
                        // Only a strictly newer saved version switches to the saved data, and null
                        // saved data falls back to the asset data in step 3. With versions
                        // compared as plain numbers, assets 3 and file 5 read onlineSource's file,
                        // while 5 and 5 read its assets.
                        if (result2 > 0) {
                            config.prefs.getClass();

                            GiftStrategy onlineSource = config.onlineSource;
                            fileName = onlineSource.getFileName();
                            Object data = onlineSource.loadFromFile(fileName);

                            if (data != null) {
                                result.status = 1; // 成功
                                result.data = data;
                            }
                        }
                    }

                    // === 步骤3: 如果还没有数据，使用 assets 提供的数据 ===
                    if (result.status != 1) {
                        Object data = config.onlineSource.loadFromAssets();
                        if (data == null) {
                            result.status = 0;
                            new LoadError("No data found from assets!");
                            return;
                        }

                        result.status = 1;
                        result.data = data;
                    }

                    // 没有本地文件版本或其版本检查通过时才进行在线加载
                    checkOnline = onlineVersion == null || config.versionChecker.isVersionValid((A) onlineVersion);
                    boolean debug = LogUtils.DEBUG;
                } catch (Exception e) {
                    result.status = 0;
                    new LoadError(android.util.Log.getStackTraceString(e));
                    return;
                }

                // A saved version that the checker rejects ends the job here, with no online
                // request; clearCache stays true, so the local result clears the registry entry.
                if (!checkOnline) {
                    return;
                }
                // 在线任务结束时才从注册表清理
                clearCache = false;

                try {
                    // === 步骤4: 以较新的版本启动在线加载任务 ===
                    Object finalVersion = assetsData;
                    // The online stage compares against the newer of the two versions, so a saved
                    // copy is not fetched again: with 3 in assets and 5 saved, the input is 5.
                    if (onlineVersion != null
                            && config.versionChecker.compareVersions((A) onlineVersion, (A) assetsData) > 0) {
                        config.prefs.getClass();
                        finalVersion = onlineVersion;
                    }

                    OnlineLoadTask onlineLoadTask = task.new OnlineLoadTask((A) finalVersion);
                    // The finally block below still posts the local result, and the online stage
                    // posts its own result separately.
                    ThreadPool.getOnlineExecutor().execute(onlineLoadTask);
                } catch (Exception e) {
                    result.status = 0;
                    new LoadError(android.util.Log.getStackTraceString(e));
                }
            } finally {
                LoadJob.finishLoad(result, task, clearCache);
            }

        }
    }

    /**
     * 在线加载任务 - 第二阶段
     *
     * 流程：
     * 1. 加载在线版本信息
     * 2. 如果在线版本比当前版本新，加载在线数据
     * 3. 记录检查时间并通知回调
     */
    public final class OnlineLoadTask implements Runnable {
        /**
         * This is the version the local stage ended with; the fetched version must be strictly
         * greater before any data is downloaded.
         */
        public final A input;

        public OnlineLoadTask(A input) {
            this.input = input;
        }

        @Override
        public final void run() {
            LoadJob<A, B> task = LoadJob.this;
            LoaderConfig<A, B> config = task.config;

            // 创建加载结果对象
            LoadResult result = new LoadResult<B>();
            LatchFlag state = task.state;
            Object onlineData;
            try {
                try {
                    // Checked before each fetch so that a replaced job stops early; the return
                    // still posts a result, which CompletionTask drops because the flag is done.
                    if (state.isDone()) {
                        // 如果任务已标记完成，退出
                        return;
                    }

                    GiftStrategy onlineSource = config.assetsSource;
                    boolean isCache = true;
                    // The second argument is true for this version fetch and false for the data
                    // fetch below.
                    Object onlineVersion = onlineSource.loadOrDownload(state, isCache);

                    if (onlineVersion == null) {
                        result.status = 0;
                        new LoadError("OnlineTask Online version load failed!");
                        return;
                    }
                    VersionChecker checker = config.versionChecker;

                    if (state.isDone()) {
                        // 任务已取消
                        return;
                    }

                    boolean debug = LogUtils.DEBUG;
                    // An equal or older version still records the check time and commits the
                    // version file, then reports status 0, so the callback can see a failure after
                    // a successful local result.
                    int compareResult = checker.compareVersions(onlineVersion, input);

                    // === 检查版本是否更新 ===
                    // 如果在线版本不比当前版本新，跳过后续步骤
                    if (compareResult <= 0) {
                        config.versionChecker.recordCheckTime(System.currentTimeMillis());
                        config.assetsSource.commitTmpFile();
                        result.status = 0;
                        new LoadError("OnlineTask Online version is not changed!");
                        return;
                    }

                    CommonUtils prefs = config.prefs;
                    prefs.getClass();

                    GiftStrategy onlineSource2 = config.onlineSource;
                    onlineData = onlineSource2.loadOrDownload(state, false);

                    if (onlineData == null) {
                        result.status = 0;
                        new LoadError("OnlineTask Online config load failed!");
                        return;
                    }

                    VersionChecker p = config.versionChecker;
                    long fetchTime = System.currentTimeMillis();
                    // The check time and the version file are committed only after the data
                    // arrives. A null data result or an exception leaves both unchanged.
                    p.recordCheckTime(fetchTime);


                    config.assetsSource.commitTmpFile();
                    result.status = 1;
                    result.data = onlineData;

                } catch (Exception exception) {
                    result.status = 0;
                    new LoadError(android.util.Log.getStackTraceString(exception));
                }
            } finally {
                // Always passes true, since no stage follows this one.
                LoadJob.finishLoad(result, task, true);
            }
        }
    }

    /**
     * Wraps the result in a CompletionTask and posts it through MainThreadHandler, passing
     * clearCache on unchanged.
     */
    public static void finishLoad(LoadResult loadResult, LoadJob job, boolean clearCache) {

        job.getClass();
        CompletionTask completionTask = new CompletionTask(loadResult, job, clearCache);
        MainThreadHandler.getInstance().post(completionTask);
    }

}
