/*
 * Shows a delete confirmation for the Audio list passed as "audioList", naming the file when the
 * list holds exactly one item and using a plural message otherwise. On OK with a non-empty list,
 * the list goes to MediaOps.scanItems with a config from AudioConfigInitializer and a
 * PlayerEventHandler bound to the host activity; the cancel button just closes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media3.MediaOps;
import app.player.PlayerEventHandler;
import app.ringtone.output.AudioConfigInitializer;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class DeleteConfirmDialog extends ThemedDialog implements View.OnClickListener {

    public ArrayList<Audio> audioList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.audioList = args.getParcelableArrayList("audioList");
        }
        // A missing argument becomes an empty list, which shows the plural message and makes OK a
        // plain dismiss.
        if (this.audioList == null) {
            this.audioList = new ArrayList<Audio>();
        }

        View root = inflater.inflate(R.layout.dialog_delete, container, false);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        TextView messageText = (TextView) root.findViewById(R.id.message);
        if (this.audioList.size() == 1) {
            String msg = this.activity.getString(R.string.confirm_delete, this.audioList.get(0).getFullName());
            messageText.setText(msg);
        } else {
            messageText.setText(this.activity.getString(R.string.confirm_deletes));
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed first for every button, before any work on the list begins.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            default:
                break;

            case R.id.dialog_button_ok: {
                dismissAllowingStateLoss();
                if (!audioList.isEmpty()) {
                    // Requires the hosting activity to be a BaseActivity; the handler is built
                    // from it and the value 1.
                    BaseActivity act = (BaseActivity) this.activity;
                    ArrayList<Audio> list = this.audioList;
                    MediaOps.scanItems(
                            AudioConfigInitializer.initialize(),
                            act.getApplicationContext(),
                            list,
                            new PlayerEventHandler(act, 1)
                    );
                }
                break;
            }

            case R.id.dialog_button_cancel: {
                dismissAllowingStateLoss();
                break;
            }
        }
    }
}
