/*
 * Fixes a debug switch once, when the class loads. While the switch is on, each debug message
 * becomes a timestamped line that runs as a ListOrLogTask on the ThreadPool executor.
 */
package app.util3;

import android.os.Environment;

import app.thread.ThreadPool;
import cynelix.ui.ListOrLogTask;

/**
 * tag统一为HeadsetPlugController
 */
public final class LogUtils
{
    public static final boolean DEBUG;

    /**
     * 存在标记文件时开启调试输出
     */
    static
    {
        boolean def = false;
        try
        {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            def = FileUtils.exists2(path + "/.prisario/.isInCompany");
            FileUtils.exists2(path + "/.prisario/.isUseTestResource");
        } catch (Exception e)
        {
            // Any exception while probing external storage leaves DEBUG false.
            def = false;
        }

        DEBUG = def;
    }


    public static void logError(String m, Throwable e)
    {
    }



    public static void logDebug(String m)
    {
        if (!DEBUG)
            return;
        // Line format: a timestamp with millisecond precision, the tag, the message, then a
        // newline.
        m = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " HeadsetPlugController " +  m + "\n";
        ThreadPool.getExecutor().execute(new ListOrLogTask(m, 1));
    }

}
