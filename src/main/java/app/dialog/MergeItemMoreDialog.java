/*
 * Popup menu for one entry of the merge list, offering volume and delete, plus trim and replace
 * for type 2 entries only. newInstance stores the type, the entry's list index and its Audio as
 * arguments. onCreateView reads these back and hides the rows that do not apply. Each click closes
 * the menu, then opens VolumeDialog, removes the entry from the shared ClipboardEvents list,
 * starts AudioSelectActivity for a replacement, or opens AudioTrimActivity. The index is passed
 * along on the volume, replace and trim paths.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.mixer2.ClipboardEvents;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

public class MergeItemMoreDialog extends ThemedDialog implements View.OnClickListener {
    public int type;
    /**
     * Position of the entry in the merge list. It is forwarded to VolumeDialog, to
     * ClipboardEvents.selectedIndex and to the trim screen.
     */
    public int index;
    public Audio audio;
    /**
     * When set, it must be an AudioMergeActivity, because delete casts it to that type to refresh
     * the list.
     */
    public MergeItemMoreDialog.ItemActionListener listener;

    public static MergeItemMoreDialog newInstance(int type, int index, Audio audio) {
        MergeItemMoreDialog itemMoreDialog = new MergeItemMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        bundle.putParcelable("audio", audio);
        itemMoreDialog.setArguments(bundle);
        return itemMoreDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            index = bundle.getInt("index");
            audio = bundle.getParcelable("audio");
        }
        View view = inflater.inflate(R.layout.dialog_merge_item_more, container, false);
        TextView titleText = view.findViewById(R.id.title);

        view.findViewById(R.id.menu_item_volume).setOnClickListener(this);
        if (type == 2) { // only type 2 items can be trimmed or replaced
            view.findViewById(R.id.menu_item_trim).setOnClickListener(this);
            view.findViewById(R.id.menu_item_replace).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_item_trim).setVisibility(View.GONE);
            view.findViewById(R.id.menu_item_replace).setVisibility(View.GONE);
        }
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        // The Audio is read through its AudioItem supertype for the title. With no argument, the
        // title keeps its inflated text.
        AudioItem item = this.audio;
        if (item != null) {
            titleText.setText(item.title);
        }
        return view;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.menu_item_volume: {
                VolumeDialog volumeDialog = new VolumeDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                // The entry's current volume and its index seed VolumeDialog.
                bundle.putFloat("volume", audio.volume);
                volumeDialog.setArguments(bundle);
                volumeDialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_delete:
                // Volume is put back to 1.0 before removal, so the Audio object no longer carries
                // the per-entry setting.
                audio.volume = 1.0f;
                ClipboardEvents.getInstance().addOrRemove(audio, false);
                if (listener != null) {
                    AudioMergeActivity mergeActivity = (AudioMergeActivity) listener;
                    mergeActivity.refreshMergeList(mergeActivity.audioAdapter.audioList);
                }
                break;
            case R.id.menu_item_replace: {
                // The slot being replaced is stored in shared state before AudioSelectActivity
                // starts, because the intent carries only type 4 and the request code 100.
                ClipboardEvents.getInstance().selectedIndex = index;
                BaseActivity baseActivity = (BaseActivity) activity;
                Intent intent = new Intent(baseActivity, AudioSelectActivity.class);
                intent.putExtra("type", 4);
                baseActivity.startActivityForResult(intent, 100);
                break;
            }
            case R.id.menu_item_trim: {
                Intent intent = new Intent(activity, AudioTrimActivity.class);
                intent.putExtra("audio", audio);
                intent.putExtra("from", 0);
                intent.putExtra("index", index);
                activity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Declares no methods. The shown code uses it only as a field type, and onClick relies on the
     * object behind it being an AudioMergeActivity.
     */
    public interface ItemActionListener {

    }
}
