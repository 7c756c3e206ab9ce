/*
 * Builds the RemoteViews for the auto-mix notification from a NotificationState, which it only
 * reads. The collapsed view fills one row with the deck it picks. The expanded view fills a first
 * row with the active deck and a second row with the other deck. Each row shows the title in one
 * text view and the artist, prefixed with " - ", in another. The first row's button shows a pause
 * or play drawable from the deck's playing flag. Text and button colours are fixed constants
 * switched by nightMode, not taken from the app theme.
 */
package app.notify;

import android.app.Application;
import android.app.PendingIntent;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.service.DJMixerPlayService;

import dj.music.mix.audio.effect.mixer.R;

import notify.NotificationViewFactory;
import notify.PendingIntentFactory;

public final class NotificationViewBuilder implements NotificationViewFactory<NotificationState> {

    /**
     * Collapsed view: a single row, chosen from activeDeck and the b_2.D results for the two
     * tracks.
     */
    @Override
    public final RemoteViews createCollapsedView(Application context, NotificationState notificationState) {
        NotificationState state = notificationState;
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notify_layout_small);
        // The button sends the same ACTION_PLAY_PAUSE_AUTO_MIX intent to DJMixerPlayService
        // whichever deck the row shows.
        PendingIntent serviceIntent = PendingIntentFactory.createServiceIntent(context, DJMixerPlayService.class, "ACTION_PLAY_PAUSE_AUTO_MIX");
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause_1, serviceIntent);
        // The left deck wins only when activeDeck is 0. The else-if ignores activeDeck, so
        // activeDeck 0 with b_2.D false for the left track but true for the right still shows the
        // right deck. With activeDeck 1 and b_2.D false for the right track, the fallback shows
        // the left deck's real text. When b_2.D is false for both, the fallback's getters give
        // "Track" and " - Unknown".
        if (b_2.D(state.leftTrack) && state.activeDeck == 0) {
            // The row is shown in every branch.
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String title = state.getLeftTitle();
            String leftArtist = state.getLeftArtist();
            // The subtitle is the artist after " - "; for example, getLeftArtist() returning
            // "Unknown" yields " - Unknown".
            StringBuilder sb = new StringBuilder(" - ");
            sb.append(leftArtist);
            remoteViews.setTextViewText(R.id.notify_text_1, title);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb.toString());
            // The pause drawable marks a playing deck and the play drawable a stopped one.
            if (state.leftPlaying) {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause);
            } else {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play);
            }
        } else if (b_2.D(state.rightTrack)) {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String rightTitle = state.getRightTitle();
            String rightArtist = state.getRightArtist();
            StringBuilder sb2 = new StringBuilder(" - ");
            sb2.append(rightArtist);
            remoteViews.setTextViewText(R.id.notify_text_1, rightTitle);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb2.toString());
            if (state.rightPlaying) {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause);
            } else {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play);
            }
        } else {
            // The fallback branch shows the left deck's text with its play/pause state.
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String title2 = state.getLeftTitle();
            String leftArtist2 = state.getLeftArtist();
            StringBuilder sb3 = new StringBuilder(" - ");
            sb3.append(leftArtist2);
            remoteViews.setTextViewText(R.id.notify_text_1, title2);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb3.toString());
            remoteViews.setImageViewResource(R.id.notify_play_pause_1, state.leftPlaying ? R.drawable.selector_notification_pause : R.drawable.selector_notification_play);
        }
        // setInt with "setColorFilter" calls ImageView.setColorFilter(int) on the button, tinting
        // it with the same constant as the title text in the chosen mode.
        if (state.nightMode) {
            remoteViews.setTextColor(R.id.notify_text_1, -1);
            remoteViews.setTextColor(R.id.notify_sub_text_1, -1275068417);
            remoteViews.setInt(R.id.notify_play_pause_1, "setColorFilter", -1);
        } else {
            remoteViews.setTextColor(R.id.notify_text_1, -570425344);
            remoteViews.setTextColor(R.id.notify_sub_text_1, Integer.MIN_VALUE);
            remoteViews.setInt(R.id.notify_play_pause_1, "setColorFilter", -570425344);
        }
        return remoteViews;
    }

    /**
     * Expanded view: unlike the collapsed one, the right deck takes the first row only when
     * activeDeck is exactly 1.
     */
    @Override
    public final RemoteViews createExpandedView(Application context, NotificationState notificationState) {
        NotificationState state = notificationState;
        String packageName = context.getPackageName();
        // A new RemoteViews is built on every call, so nothing from an earlier notification
        // carries over.
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notify_layout_large);
        PendingIntent serviceIntent = PendingIntentFactory.createServiceIntent(context, DJMixerPlayService.class, "ACTION_PLAY_PAUSE_AUTO_MIX");
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause_1, serviceIntent);
        // First row: the active deck
        if (state.activeDeck == 0 && b_2.D(state.leftTrack)) {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String title = state.getLeftTitle();
            String leftArtist = state.getLeftArtist();
            StringBuilder sb = new StringBuilder(" - ");
            sb.append(leftArtist);
            remoteViews.setTextViewText(R.id.notify_text_1, title);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb.toString());
            // Same playing-flag choice as in the collapsed view; only the first row gets it.
            if (state.leftPlaying) {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause);
            } else {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play);
            }
        } else if (state.activeDeck == 1 && b_2.D(state.rightTrack)) {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String rightTitle = state.getRightTitle();
            String rightArtist = state.getRightArtist();
            StringBuilder sb2 = new StringBuilder(" - ");
            sb2.append(rightArtist);
            remoteViews.setTextViewText(R.id.notify_text_1, rightTitle);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb2.toString());
            if (state.rightPlaying) {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_pause);
            } else {
                remoteViews.setImageViewResource(R.id.notify_play_pause_1, R.drawable.selector_notification_play);
            }
        } else {
            remoteViews.setViewVisibility(R.id.notify_layout_1, View.VISIBLE);
            String title2 = state.getLeftTitle();
            String leftArtist2 = state.getLeftArtist();
            StringBuilder sb3 = new StringBuilder(" - ");
            sb3.append(leftArtist2);
            remoteViews.setTextViewText(R.id.notify_text_1, title2);
            remoteViews.setTextViewText(R.id.notify_sub_text_1, sb3.toString());
            remoteViews.setImageViewResource(R.id.notify_play_pause_1, state.leftPlaying ? R.drawable.selector_notification_pause : R.drawable.selector_notification_play);
        }
        // Second row: the other deck
        if (state.activeDeck == 0 && b_2.D(state.rightTrack)) {
            remoteViews.setViewVisibility(R.id.notify_layout_2, View.VISIBLE);
            String title3 = state.getRightTitle();
            String rightArtist2 = state.getRightArtist();
            StringBuilder sb4 = new StringBuilder(" - ");
            sb4.append(rightArtist2);
            remoteViews.setTextViewText(R.id.notify_text_2, title3);
            remoteViews.setTextViewText(R.id.notify_sub_text_2, sb4.toString());
        } else if (state.activeDeck == 1 && b_2.D(state.leftTrack)) {
            remoteViews.setViewVisibility(R.id.notify_layout_2, View.VISIBLE);
            String title4 = state.getLeftTitle();
            String leftArtist3 = state.getLeftArtist();
            StringBuilder sb5 = new StringBuilder(" - ");
            sb5.append(leftArtist3);
            remoteViews.setTextViewText(R.id.notify_text_2, title4);
            remoteViews.setTextViewText(R.id.notify_sub_text_2, sb5.toString());
        } else {
            // The second button is hidden but keeps its space, and the row
            // repeats the left deck's text.
            remoteViews.setViewVisibility(R.id.notify_play_pause_2, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.notify_layout_2, View.VISIBLE);
            // So with activeDeck 0 and b_2.D false for both tracks, both rows show "Track" and " -
            // Unknown".
            String title5 = state.getLeftTitle();
            String leftArtist4 = state.getLeftArtist();
            StringBuilder sb6 = new StringBuilder(" - ");
            sb6.append(leftArtist4);
            remoteViews.setTextViewText(R.id.notify_text_2, title5);
            remoteViews.setTextViewText(R.id.notify_sub_text_2, sb6.toString());
        }
        // In each mode the second row gets its own constants, separate from the first row's, and
        // only the first button receives a colour filter.
        if (state.nightMode) {
            remoteViews.setTextColor(R.id.notify_text_1, -1);
            remoteViews.setTextColor(R.id.notify_text_2, -2130706433);
            remoteViews.setTextColor(R.id.notify_sub_text_1, -1275068417);
            remoteViews.setTextColor(R.id.notify_sub_text_2, 1728053247);
            remoteViews.setInt(R.id.notify_play_pause_1, "setColorFilter", -1);
        } else {
            remoteViews.setTextColor(R.id.notify_text_1, -570425344);
            remoteViews.setTextColor(R.id.notify_text_2, 1291845632);
            remoteViews.setTextColor(R.id.notify_sub_text_1, Integer.MIN_VALUE);
            remoteViews.setTextColor(R.id.notify_sub_text_2, 855638016);
            remoteViews.setInt(R.id.notify_play_pause_1, "setColorFilter", -570425344);
        }
        return remoteViews;
    }
}
