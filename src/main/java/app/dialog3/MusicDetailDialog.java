/*
 * Shows read-only details of one AudioItem passed in the arguments under "audioItem": title,
 * album, artist, path, formatted duration, size and date. onCreateView reads the item and fills
 * every field in one pass, interceptTag recolours message text to suit the theme, and onClick
 * closes the dialog. The arguments must hold the item, because its fields are read without a null
 * check.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.storage.ListTheme;
import app.ui.base2.ThemedDialogFragment;
import app.util3.TimeUtils;

public class MusicDetailDialog extends ThemedDialogFragment implements View.OnClickListener {
    public AudioItem audioItem;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            audioItem = getArguments().getParcelable("audioItem");
        }
        View dialogView = inflater.inflate(R.layout.dialog_music_detail, container, false);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) dialogView.findViewById(R.id.music_edit_name)).setText(audioItem.title);
        ((TextView) dialogView.findViewById(R.id.music_edit_album)).setText(audioItem.album);
        ((TextView) dialogView.findViewById(R.id.music_edit_artist)).setText(audioItem.artist);
        // A negative id hides the whole path row instead of showing a path.
        if (audioItem.id < 0) {
            dialogView.findViewById(R.id.item_path).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.tv_music_detail_path)).setText(audioItem.path);
        }

        TextView sizeV = dialogView.findViewById(R.id.tv_music_detail_duration);
        long duration = audioItem.duration;
        String durationText;
        // The duration in milliseconds is split into hours, minutes and seconds; minutes and
        // seconds are zero-padded to two digits, and hours appear only when non-zero, without
        // padding. For 3725000 ms this gives 3725 s, then 5 s and 62 min, then 2 min and 1 h, so
        // "1:02:05"; 65000 ms gives "01:05"; 0 or 1 gives "00:00".
        if (duration <= 1L) {
            durationText = "00:00";
        } else if (duration < 1000L) {
            // 不足一秒按一秒显示
            durationText = "00:01";
        } else {
            long totalSeconds = duration / 1000L;
            long seconds = totalSeconds % 60L;
            long totalMinutes = totalSeconds / 60L;
            long minutes = totalMinutes % 60L;
            long hours = totalMinutes / 60L;
            StringBuilder builder = new StringBuilder();
            if (hours > 0L) {
                builder.append(hours);
                builder.append(":");
            }
            if (minutes < 10L) {
                builder.append("0");
            }
            builder.append(minutes);
            builder.append(":");
            if (seconds < 10L) {
                builder.append("0");
            }
            durationText = builder.append(seconds).toString();
        }
        sizeV.setText(durationText);

        sizeV = dialogView.findViewById(R.id.tv_music_detail_size);
        // The size is formatted by Android's Formatter for the current locale and then
        // upper-cased, so a unit such as kB shows as KB.
        sizeV.setText(Formatter.formatFileSize(activity, audioItem.size).toUpperCase());


        sizeV = dialogView.findViewById(R.id.tv_music_detail_date);
        sizeV.setText(TimeUtils.formatDate(audioItem.date, "yyyy-MM-dd HH:mm"));
        return dialogView;
    }

    /**
     * Views tagged dialogContentMessage get dark grey text on light themes and 80 percent white
     * text on dark ones. Returning true marks the tag as handled even when the view is not a
     * TextView, and every other tag goes to the superclass.
     */
    @Override
    public final boolean interceptTag(View view, ListTheme theme, Object tag) {
        if ("dialogContentMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDarkText() ? 0xFF303030 : 0xCCFFFFFF);
            }
            return true;
        }
        return super.interceptTag(view, theme, tag);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the dialog; nothing here is edited.
        dismissAllowingStateLoss();
    }
}
