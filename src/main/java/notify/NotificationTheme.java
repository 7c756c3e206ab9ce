/*
 * Base for notification themes: processAudio answers false unless a subclass overrides it, and the
 * static isLightNotificationTheme tells whether notification text is light. Below API 24 it
 * inflates the default notification layout and reads a text color from it.
 */
package notify;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.app.Notification;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.util3.SdkChecker;
import app.util3.ViewUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;
import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 通知主题
 */
public abstract class NotificationTheme {

    /**
     * 处理音频文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件
     * @param audioItem  音频项
     * @return 处理结果；只有导出器处理文件，其余子类返回 false
     */
    public boolean processAudio(File sourceFile, File destFile, AudioItem audioItem) {
        return false;
    }

    /**
     * 判断通知文字是否为浅色：SDK 24 及以上看夜间模式，否则取默认通知布局中标题（或字号最大）文字的颜色
     */
    public static boolean isLightNotificationTheme(ContextWrapper contextWrapper, Configuration configuration) {

        // From API 24 only the night-mode bit decides, so dark mode
        // counts as light text.
        if (SdkChecker.isSdkAtLeast(24)) {
            return (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        }

        // Fallback color, kept when there is no content view, when no text view is found, or when
        // building or inflating throws.
        int color = -16777216;

        try {
            RemoteViews contentView = new Notification.Builder(contextWrapper).build().contentView;

            if (contentView != null) {

                View inflate = LayoutInflater.from(contextWrapper).inflate(contentView.getLayoutId(), null);

                ArrayList<TextView> textViews = new ArrayList<>();

                ViewUtils.forEachView(inflate, new m_2(textViews, 1));

                Iterator<TextView> iterator = textViews.iterator();

                float max = 0.0f;

                int largestColor = -16777216;

                // The view with id android.R.id.title wins at once; otherwise the color of the
                // largest text size is kept, and ties go to the earlier view because the
                // comparison is strict.
                while (true) {
                    if (!iterator.hasNext()) {
                        color = largestColor;
                        break;
                    }
                    TextView textView = iterator.next();

                    if (textView.getId() == android.R.id.title) {
                        color = textView.getCurrentTextColor();
                        break;
                    }

                    float textSize = textView.getTextSize();

                    if (textSize > max) {
                        largestColor = textView.getCurrentTextColor();
                        max = textSize;
                    }
                }
            }

        } catch (Exception e) {

        }

        // Light means each of red, green and blue is at least 204, with alpha ignored; (230, 230,
        // 230) is light but (255, 255, 180) is not.
        return Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;

    }
}
