package notify;

import android.app.Application;
import android.widget.RemoteViews;

/**
 * The Content type is not used; both methods take the content as Object.
 */
public interface NotificationViewFactory<Content> {
    RemoteViews createExpandedView(Application application, Object content);

    RemoteViews createCollapsedView(Application application, Object content);
}
