/*
 * Popup menu of actions for one audio file: edit, play or pause, set as ringtone, notification or
 * alarm, delete, rename, details, share, and a RingtoneTypeDialog. newInstance passes the Audio as
 * a parcelable argument. onCreateView restores it, wires every menu row to this dialog and sets
 * the play label from the current playback state. onClick closes the menu first on every click. It
 * then acts through PlaybackManager, RingtoneSetter or MediaUtils, starts the trim screen, or
 * opens a follow-up dialog that receives the same Audio in its arguments.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;

import app.mixer2.PlaybackManager;
import app.ringtone.RingtoneSetter;
import app.support.MediaUtils;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class ItemMoreDialog extends ThemedDialog implements View.OnClickListener {

    /**
     * Item the menu acts on. Once onCreateView has run it is never null, because a default Audio
     * replaces a missing argument.
     */
    public Audio audio;

    public static ItemMoreDialog newInstance(Audio audio) {
        ItemMoreDialog itemMoreDialog = new ItemMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", audio);
        itemMoreDialog.setArguments(bundle);
        return itemMoreDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            audio = bundle.getParcelable("audio");
        }
        // Audio.createDefault() stands in for a missing argument, so the play-state check and the
        // click handlers can use audio without null checks.
        if (audio == null) {
            this.audio = Audio.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_item_more, container, false);
        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_ringtone).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_notifaction).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_alarm).setOnClickListener(this);
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        view.findViewById(R.id.menu_item_senior).setOnClickListener(this);
        // Rename is offered only when the host is AudioOutputActivity. Elsewhere the row is set to
        // GONE, so it takes no space in the layout.
        if (activity instanceof AudioOutputActivity) {
            view.findViewById(R.id.menu_item_rename).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_item_rename).setVisibility(View.GONE);
        }
        view.findViewById(R.id.menu_item_details).setOnClickListener(this);
        view.findViewById(R.id.menu_item_share).setOnClickListener(this);

        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        TextView playText = view.findViewById(R.id.menu_item_play);
        playText.setOnClickListener(this);
        // Pause is shown only when the player is playing and this item equals the current audio.
        // If a different track is playing, or nothing is, the label is Play.
        if (PlaybackManager.getInstance().player.isPlaying() && audio.equals(PlaybackManager.getInstance().getCurrentAudio())) {
            playText.setText(R.string.main_audio_list_pause);
        } else {
            playText.setText(R.string.main_audio_list_play);
        }
        TextView titleText = view.findViewById(R.id.title);
        if (this.audio != null) {
            titleText.setText(this.audio.getFullName());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every action runs after the menu has been dismissed, including those that open another
        // dialog.
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.menu_item_edit: {
                // Playback is paused before the trim screen opens, so the track does not keep
                // playing under the editor.
                if (PlaybackManager.getInstance().player.isPlaying()) {
                    PlaybackManager.getInstance().pause();
                }
                Intent intent = new Intent(activity, AudioTrimActivity.class);
                intent.putExtra("audio", audio);
                activity.startActivity(intent);
                break;
            }
            case R.id.menu_item_set_ringtone:
                // The three set-as actions differ only in the first argument. Each passes the
                // audio id and the host activity.
                RingtoneSetter.setRingtone(8, audio.id, activity, true);
                break;
            case R.id.menu_item_set_notifaction:
                RingtoneSetter.setRingtone(4, audio.id, activity, true);
                break;
            case R.id.menu_item_set_alarm:
                RingtoneSetter.setRingtone(2, audio.id, activity, true);
                break;
            case R.id.menu_item_delete: {
                // DeleteConfirmDialog reads a list under "audioList", so the single item is
                // wrapped in a one-element list.
                ArrayList<Audio> list = new ArrayList<>();
                list.add(audio);
                DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("audioList", list);
                deleteDialog.setArguments(bundle);
                deleteDialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_rename: {
                RenameAudioDialog renameDialog = new RenameAudioDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                renameDialog.setArguments(bundle);
                renameDialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_play:
                // Choosing a different track loads it into PlaybackManager. Choosing the current
                // one toggles between play and pause, matching the label set in onCreateView.
                if (!audio.equals(PlaybackManager.getInstance().getCurrentAudio())) {
                    PlaybackManager.getInstance().setAudio(audio);
                } else {
                    PlaybackManager.getInstance().togglePlay();
                }
                break;
            case R.id.menu_item_details: {
                AudioDetailsDialog detailsDialog = new AudioDetailsDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                detailsDialog.setArguments(bundle);
                detailsDialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_share:
                MediaUtils.shareAudio(activity, audio);
                break;
            case R.id.menu_item_senior: {
                RingtoneTypeDialog typeDialog = new RingtoneTypeDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                typeDialog.setArguments(bundle);
                typeDialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
        }
    }
}
