package notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

/**
 * 通知器基类
 */
public abstract class BaseNotifier<Content> {
  /**
   * App 上下文
   */
  public final Application application;

  /**
   * 系统通知管理器
   */
  public final NotificationManager notificationManager;

  /**
   * @param application 用于获取通知服务
   */
  public BaseNotifier(Application application) {
    this.application = application;
    // The manager is looked up once here and shared by every use in the subclass.
    this.notificationManager = (android.app.NotificationManager)
        application.getSystemService("notification");
  }

  /**
   * Builds the notification that shows this content.
   */
  public abstract Notification buildNotification(Content content);

}
