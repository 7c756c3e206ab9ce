/*
 * Lazily creates a single process-wide holder for the Application taken from ActivityTracker and
 * for its NotificationManager system service.
 */
package notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import app.util3.ActivityTracker;

/** 通知栏辅助工具类 */
public final class NotificationHelper {
    /** 实例 */
    public static volatile NotificationHelper instance;

    public final Application application;

    /** 通知栏管理 */
    public final NotificationManager notificationManager;

    /** 是否已经初始化 */
    public boolean initialized = false;

    /** 获取实例 */
    public static NotificationHelper getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads, and the second null check inside the lock stops two threads from both
        // constructing it.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /** 构造方法 */
    public NotificationHelper() {
        // ActivityTracker must already hold the application, because getSystemService is called on
        // it right away.
        Application application = ActivityTracker.getInstance().application; 
        this.application = application;
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
