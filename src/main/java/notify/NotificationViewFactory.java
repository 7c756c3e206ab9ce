package notify;

import android.app.Application;
import android.widget.RemoteViews;

/**
 * Builds a notification's collapsed and expanded views from the same content.
 */
public interface NotificationViewFactory<Content> {
    RemoteViews createExpandedView(Application application, Content content);

    RemoteViews createCollapsedView(Application application, Content content);
}
