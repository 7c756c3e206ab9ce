package com.android.billingclient.api;

import android.app.Application;
import android.widget.RemoteViews;

import app.download.task.PathResolver;
import app.notify.NotificationState;
import app.util3.FileUtils;
import dj.music.mix.audio.effect.mixer.R;
import notify.NotificationViewFactory;

/**
 * The app's path resolver for beat sampler downloads (merged by the shrinker under this name; Play
 * Billing has no such class). Null gives "". Non-http(s) values are local paths already. A URL
 * containing "beat/" is mapped from that point onto the external files folder, where the beat
 * samplers are kept; any other URL is returned unchanged. As a notification view factory it shows
 * the DJ mixer's decks: the collapsed view one deck, the expanded view both.
 */
public final class u_2 implements PathResolver, NotificationViewFactory<NotificationState>, remote.UrlRequest.Parser<String> {
    /** The deck time display mode (setting "time_mode"), read once and reset to -1 when it changes. */
    public static int a = -1;
    /** Set while the mixer tutorial guide runs, which holds back ads and previews. */
    public static boolean b;
    /** Set while the beat maker guide runs, which holds back its native ad. */
    public static boolean c;

    /** The index of value in values, or -1. */
    public static int l(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Loads the image at url into view, with placeholderRes while loading and on failure. */
    public static void n(android.widget.ImageView view, String url, int placeholderRes) {
        androidx.appcompat.widget.j_2.j(view, url, placeholderRes);
    }

    /** Puts the service in the foreground as media playback, with notification id 125. */
    public static void g(android.app.Service service, android.app.Notification notification) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            service.startForeground(125, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            service.startForeground(125, notification);
        }
    }

    public String e(String url) {
        return resolvePath(url);
    }

    /** As the reader of a text reply: the body as UTF-8 text. */
    @Override
    public String parse(java.io.InputStream input) {
        return io.StreamUtils.readString(input, "utf-8");
    }

    @Override
    public String resolvePath(String url) {
        if (url == null) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int idx = url.indexOf("beat/");
        if (idx == -1) {
            return url;
        }
        return FileUtils.getExternalFilesDirPath() + url.substring(idx);
    }

    @Override
    public RemoteViews createCollapsedView(Application context, NotificationState state) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_small);
        // The left deck is shown unless only the right deck holds a track.
        boolean left = com.bumptech.glide.manager.b_2.D(state.leftTrack) || !com.bumptech.glide.manager.b_2.D(state.rightTrack);
        showDeck(remoteViews, state, left, R.id.notify_layout_1, R.id.notify_text_1, R.id.notify_sub_text_1, R.id.notify_play_pause_1);
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause_1, notify.PendingIntentFactory.createServiceIntent(context,
                com.prisario.mix.service.DJMixerPlayService.class, "ACTION_PLAY_PAUSE_AUTO_MIX"));
        return remoteViews;
    }

    @Override
    public RemoteViews createExpandedView(Application context, NotificationState state) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_large);
        showDeck(remoteViews, state, true, R.id.notify_layout_1, R.id.notify_text_1, R.id.notify_sub_text_1, R.id.notify_play_pause_1);
        showDeck(remoteViews, state, false, R.id.notify_layout_2, R.id.notify_text_2, R.id.notify_sub_text_2, R.id.notify_play_pause_2);
        // As in the auto mixer's notification, only the first row's button carries the play/pause intent.
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause_1, notify.PendingIntentFactory.createServiceIntent(context,
                com.prisario.mix.service.DJMixerPlayService.class, "ACTION_PLAY_PAUSE_AUTO_MIX"));
        return remoteViews;
    }

    private static void showDeck(RemoteViews remoteViews, NotificationState state, boolean left, int layoutId, int textId, int subTextId, int iconId) {
        remoteViews.setViewVisibility(layoutId, 0);
        remoteViews.setTextViewText(textId, left ? state.getLeftTitle() : state.getRightTitle());
        remoteViews.setTextViewText(subTextId, " - " + (left ? state.getLeftArtist() : state.getRightArtist()));
        boolean playing = left ? state.leftPlaying : state.rightPlaying;
        remoteViews.setImageViewResource(iconId, playing ? R.drawable.selector_notification_pause : R.drawable.selector_notification_play);
        remoteViews.setTextColor(textId, state.nightMode ? -1 : -570425344);
        remoteViews.setTextColor(subTextId, state.nightMode ? -1275068417 : Integer.MIN_VALUE);
    }

    /** The MIME type of the file's extension, "audio/*" when the extension is not known. */
    public static String k(String path) {
        String extension = FileUtils.getFileExtension(path, false);
        String mimeType = extension == null ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mimeType != null ? mimeType : "audio/*";
    }

    /** Deletes the file directly; true when it is gone. */
    public static boolean f(String path, file.task.FileTask task) {
        return path != null && new java.io.File(path).delete();
    }
}
