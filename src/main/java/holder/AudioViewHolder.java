/*
 * Binds one Audio to a list row and routes its taps. bind stores the audio that onClick later
 * reads, so a row clicked before its first bind does nothing. A tap on the play icon, or on the
 * row in a non-picker list, goes to the shared PlaybackManager singleton. Any other row tap opens
 * the trim editor, replaces the selected item and finishes, or toggles the audio in
 * ClipboardEvents' pending set, by type. The check box shows only for types 2, 3 and 5, and that
 * is fixed when the holder is built.
 */
package holder;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.Locale;

import app.mixer2.ClipboardEvents;
import app.mixer2.PlaybackManager;
import app.util3.TimeUtils;
import dj.music.mix.audio.effect.mixer.R;

/**
 * One audio row of the ringtone pickers. The play icon previews the audio; a tap on the row acts
 * by the picker type: 1 opens the audio in the trim editor, 4 puts it in place of the item being
 * replaced and returns, 2, 3 and 5 add it to or drop it from the selection, and any other type
 * (the convert list) only previews it.
 */
public final class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final Activity activity;
    public final int type;
    public final TextView titleView;
    public final TextView infoView;
    public final ImageView playButton;
    public final ImageView checkBox;
    public final View progressLayout;
    public final ProgressBar progressBar;
    public final TextView currentTimeView;
    public final TextView durationView;
    /**
     * Null until the first bind; onClick ignores taps while it is null.
     */
    public Audio audio;

    public AudioViewHolder(View itemView, Activity activity, int type) {
        super(itemView);
        this.activity = activity;
        this.type = type;
        titleView = itemView.findViewById(R.id.item_title);
        infoView = itemView.findViewById(R.id.item_info);
        playButton = itemView.findViewById(R.id.item_play);
        checkBox = itemView.findViewById(R.id.item_check);
        progressLayout = itemView.findViewById(R.id.item_progress_layout);
        progressBar = itemView.findViewById(R.id.item_progress);
        currentTimeView = itemView.findViewById(R.id.item_current_time);
        durationView = itemView.findViewById(R.id.item_duration);
        playButton.setOnClickListener(this);
        // The play icon and the whole row share this one listener, and onClick tells them apart by
        // the view it receives.
        itemView.setOnClickListener(this);
        // Decided once per holder because type is final; bind only changes whether the box is
        // selected.
        checkBox.setVisibility(type == 2 || type == 3 || type == 5 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the audio, with the search keyword in the highlight color.
     */
    public final void bind(Audio audio, String keyword, int highlightColor) {
        this.audio = audio;
        // A null title is shown as empty, so the span and the search below still work on a string.
        String title = audio.title == null ? "" : audio.title;
        SpannableString text = new SpannableString(title);
        if (!TextUtils.isEmpty(keyword)) {
            // Both sides are lowercased with Locale.ROOT, so matching ignores case whatever the
            // device locale, and only the first occurrence is highlighted. For title "Rain Song"
            // and keyword "song", start is 5 and the span covers 5 to 9.
            int start = title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(highlightColor), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(text);
        infoView.setText(TimeUtils.formatDuration(audio.duration));
        // Reads the pending set on every bind, so a recycled row shows the selection of its new
        // audio rather than of its old one.
        checkBox.setSelected(ClipboardEvents.getInstance().pendingItems.contains(audio));
        PlaybackManager manager = PlaybackManager.getInstance();
        boolean current = audio.equals(manager.getCurrentAudio());
        // atStart is read even for a row that is not current, but setPlayState hides the progress
        // row unless isCurrent is true.
        setPlayState(current, manager.player.atStart, current && manager.player.isPlaying());
        // Keeps the maximum at least 1; an audio whose duration is 0 gets a maximum of 1.
        progressBar.setMax(Math.max(1, audio.duration));
    }

    /**
     * The progress row shows only for the current audio once it has left the start.
     */
    public final void setPlayState(boolean isCurrent, boolean atStart, boolean playing) {
        progressLayout.setVisibility(isCurrent && !atStart ? View.VISIBLE : View.GONE);
        playButton.setSelected(isCurrent && playing);
    }

    @Override
    public final void onClick(View view) {
        if (audio == null) {
            return;
        }
        // The play icon always previews, while a row tap previews only when type is outside 1 to
        // 5.
        if (view == playButton || (type != 1 && type != 2 && type != 3 && type != 4 && type != 5)) {
            PlaybackManager manager = PlaybackManager.getInstance();
            // The audio already loaded toggles between play and pause; any other audio is handed
            // to the manager with setAudio.
            if (audio.equals(manager.getCurrentAudio())) {
                manager.togglePlay();
            } else {
                manager.setAudio(audio);
            }
            return;
        }
        switch (type) {
            case 1: {
                // The preview is stopped before this screen is left for the trim editor.
                PlaybackManager.getInstance().stopPlayer();
                Intent intent = new Intent(activity, AudioTrimActivity.class);
                intent.putExtra("audio", audio);
                activity.startActivity(intent);
                break;
            }
            case 4: {
                PlaybackManager.getInstance().stopPlayer();
                ClipboardEvents.getInstance().replaceSelected(audio);
                // The caller learns of the replacement only through RESULT_OK, set before finish.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
            default: {
                // The new state is the box's current state flipped, and it is stored in
                // ClipboardEvents so a later bind shows it again.
                boolean selected = !checkBox.isSelected();
                checkBox.setSelected(selected);
                ClipboardEvents.getInstance().addOrRemove(audio, selected);
                break;
            }
        }
    }
}
