/*
 * Shows a single-choice list of four sound kinds for one Audio and applies the chosen kind. When
 * the view is built, the dialog sets the starting row from the audio's current type and fills
 * typeNames with four string resource ids. TypeAdapter draws one row per id and marks the row
 * whose index equals selectedType. Tapping a row moves selectedType and redraws the list. The
 * dialog, adapter and view holders all share selectedType, and the OK button turns it into a type
 * code for RingtoneSetter.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;

import app.ringtone.RingtoneSetter;
import app.util3.CollectionUtils;
import app.viewtag.ViewTagManager;
import dialog2.ThemedDialog;
import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

/**
 * Picks which kind of system sound an audio is set as. List rows 0 to 3 map to type codes 8, 4, 2
 * and 1 in onClick, and onCreateView maps audio.audioType back to a row.
 */
public class RingtoneTypeDialog extends ThemedDialog implements View.OnClickListener {
    public TypeAdapter adapter;
    public Audio audio;
    /**
     * The starting value of -1 is always replaced in onCreateView, which sets a row from 0 to 3
     * before the list is shown.
     */
    public int selectedType = -1;
    /**
     * Holds Integer string resource ids in row order. That order must match the row-to-code
     * mappings in onClick and onCreateView.
     */
    public ArrayList typeNames;

    public final class TypeAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        public TypeAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(typeNames);
        }

        @Override
        public final long getItemId(int i) {
            // The row index serves as the item id, which matches the setHasStableIds(true) call in
            // onCreateView.
            return i;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            TypeViewHolder ritemViewHolder = (TypeViewHolder) viewHolder;
            ViewTagManager manager = ViewTagManager.getInstance();
            // Applies the current theme tags to each row as it is bound, so reused rows take the
            // current styling.
            manager.applyTags(ritemViewHolder.itemView, manager.getTagStore(), null);
            int intValue = ((Integer) typeNames.get(i)).intValue();
            ritemViewHolder.position = i;
            // The value is a resource id, so setText(int) displays the matching string.
            ritemViewHolder.titleView.setText(intValue);
            // Exactly one row is drawn as checked, the one whose index equals selectedType.
            ritemViewHolder.checkView.setSelected(selectedType == i);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TypeViewHolder(inflater.inflate(R.layout.dialog_senior_item, viewGroup, false));
        }
    }

    public final class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView checkView;
        /**
         * Holds the row index saved at bind time so the click listener knows which row was tapped.
         */
        public int position;
        public final TextView titleView;

        public TypeViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.checkView = (ImageView) view.findViewById(R.id.checkbox);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            selectedType = this.position;
            // Every row is rebound, so the old row's check clears and the new row's check appears.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes on any click. Only the OK button goes on to apply a type.
        dismissAllowingStateLoss();
        if (view.getId() != R.id.dialog_button_ok) {
            return;
        }
        // Row 0 maps to 8, row 1 to 4, row 2 to 2, and row 3 or any other value to 1. For example,
        // choosing the third row sends type 2.
        RingtoneSetter.setRingtone(selectedType == 0 ? 8 : selectedType == 1 ? 4 : selectedType == 2 ? 2 : 1, this.audio.id, this.activity, false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = (Audio) arguments.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createDefault();
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_senior, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView fullName = (TextView) inflate.findViewById(R.id.title);
        fullName.setText(audio.getFullName());
        // This is the reverse of the mapping in onClick. Audio type 4 selects row 1, and any code
        // other than 2, 4 or 8 selects the last row.
        switch (audio.audioType) {
            case 2:
                selectedType = 2;
                break;
            case 4:
                selectedType = 1;
                break;
            case 8:
                selectedType = 0;
                break;
            default:
                selectedType = 3;
                break;
        }
        typeNames = new ArrayList();
        typeNames.add(Integer.valueOf((int) R.string.set_ringtone));
        typeNames.add(Integer.valueOf((int) R.string.set_notifaction));
        typeNames.add(Integer.valueOf((int) R.string.set_alarm));
        typeNames.add(Integer.valueOf((int) R.string.set_music));
        adapter = new TypeAdapter(layoutInflater);
        adapter.setHasStableIds(true);
        RecyclerView aCurrentRView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        // Orientation 1 is vertical, and the list is not reversed.
        aCurrentRView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        // Fixed size holds because the list always has four rows.
        aCurrentRView.setHasFixedSize(true);
        aCurrentRView.setAdapter(adapter);
        return inflate;
    }
}
