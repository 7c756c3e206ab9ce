/*
 * Shows a read-only details sheet for one Audio passed in the "audio" argument: name, file
 * extension, formatted size, formatted duration and path, each in its own label/value row of the
 * dialog layout. When there is no argument bundle or no parcel in it, a default Audio is shown
 * instead, so every row always has a source. The OK button only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.support.MediaUtils;
import app.util3.FileUtils;
import app.util3.TimeUtils;

import com.prisario.ringtone.entity.Audio;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

public class AudioDetailsDialog extends ThemedDialog implements View.OnClickListener {

    public Audio audio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.audio = args.getParcelable("audio");
        }
        // Covers both a missing arguments bundle and a bundle without "audio"; the lines below
        // dereference audio with no further checks.
        if (this.audio == null) {
            this.audio = Audio.createDefault();
        }

        View root = inflater.inflate(R.layout.dialog_details, container, false);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        bindDetailRow(root.findViewById(R.id.item_title), this.audio.getFullName(), R.string.music_name);
        // The format row shows the extension cut from the path rather than any stored extension
        // field.
        String ext = FileUtils.getFileExtension(this.audio.path, false);
        bindDetailRow(root.findViewById(R.id.item_format), ext, R.string.music_form);
        String sizeStr = MediaUtils.formatFileSizeUpper(this.activity, this.audio.size);
        bindDetailRow(root.findViewById(R.id.item_size), sizeStr, R.string.music_size);
        String timeStr = TimeUtils.formatDuration(this.audio.duration);
        bindDetailRow(root.findViewById(R.id.item_time), timeStr, R.string.music_duration);
        bindDetailRow(root.findViewById(R.id.item_path), this.audio.path, R.string.music_path);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the dialog; nothing here is edited.
        dismissAllowingStateLoss();
    }

    /**
     * Each row view must contain children with ids name and content; the label is set from a
     * string resource id and the value text is set as given.
     */
    public static void bindDetailRow(View root, String value, int labelResId) {
        TextView nameText = (TextView) root.findViewById(R.id.name);
        TextView contentText = (TextView) root.findViewById(R.id.content);
        nameText.setText(labelResId);
        contentText.setText(value);
    }
}
