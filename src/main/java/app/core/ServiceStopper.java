/*
 * Stops a service on the main thread, and records when the class loads whether the device
 * manufacturer matches a listed name. A call from another thread is reposted to the main handler
 * as a TaskCallbackRunnable carrying the same application and service class, and returns without
 * stopping the service directly.
 */
package app.core;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import file.task.TaskCallbackRunnable;
import app.thread.ThreadPool;
import app.util3.MainThreadHandler;

/**
 * 服务停止辅助类
 */
public final class ServiceStopper {

    public static boolean isHonor;

    static {
        // 制造商为 HONOR 时标记为 Honor 设备
        String[] oemList = {"HONOR"};
        // Matching ignores case, so any casing of the listed name sets the flag; an empty
        // manufacturer leaves it false.
        isHonor = false;

        String device = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(device)) {
            for (String string : oemList) {
                if (string.equalsIgnoreCase(device)) {
                    isHonor = true;
                    break;
                }
            }
        }
    }

    /**
     * 在主线程停止服务，非主线程时转投到主线程执行
     */
    public static void stopServiceCompat(Application application, Class serviceClass) {
        if (!ThreadPool.isMainThread()) {
            MainThreadHandler handler = MainThreadHandler.getInstance();
            handler.post(new TaskCallbackRunnable(application, serviceClass, 1));
            return;
        }

        application.stopService(new Intent(application, serviceClass));
    }
}
