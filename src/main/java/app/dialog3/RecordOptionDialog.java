/*
 * Lists choices for either the record source (type 1, two entries) or the recording format (type
 * 2, WAV and five MP3 bitrates). The tapped row's position is stored under the matching
 * LocalPreference key. The row index is the stored value, so reordering these lists changes what
 * each stored number means. OptionAdapter binds rows and colours the one matching the stored
 * preference with the accent colour. OptionViewHolder handles a tap: it dismisses, saves, and asks
 * SettingActivity to refresh its summary.
 */
package app.dialog3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base2.ThemedDialogFragment;
import app.graphics.ColorMath;
import app.core.LocalPreference;
import x9.RecordHandler;
import app.storage.ListTheme;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.ScreenUtils;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.mix.activity.SettingActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class RecordOptionDialog extends ThemedDialogFragment {
    /**
     * The format list is the default when no arguments are given; arguments without "type" read 0,
     * which gives no rows and a hidden title.
     */
    public int optionType = 2;
    /**
     * -1 highlights no row.
     */
    public int selectedIndex = -1;
    public RecyclerView optionList;
    public java.util.List<OptionItem> options;
    public OptionAdapter adapter;

    @Override
    public final int getDialogHeight(Configuration configuration) {
        if (ScreenUtils.isLandscape(configuration)) {
            int min = (int) (ScreenUtils.getMinScreenSize(activity) * 0.8f);
            int size = CollectionUtils.sizeOf(this.options);
            int itemsHeight = DensityUtil.dpToPx(this.activity, 54.0f) * size;
            return Math.min(min, DensityUtil.dpToPx(this.activity, 94.0f) + itemsHeight);
        }
        return -2;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String string;
        Bundle i = getArguments();
        if (i != null) {
            this.optionType = i.getInt("type");
        }
        int n = this.optionType;
        if (n == 1) {
            // The source type defaults to RecordHandler.captureMode; the format defaults to 1, the
            // MP3 128K row.
            n = LocalPreference.getInstance().getInt("key_record_type", RecordHandler.captureMode);
        } else if (n == 2) {
            n = LocalPreference.getInstance().getInt("key_record_format", 1);
        } else {
            n = -1;
        }
        this.selectedIndex = n;
        java.util.List<OptionItem> arrayList = new ArrayList();
        n = this.optionType;
        // Row order here must match the indexes stored by OptionViewHolder.onClick.
        if (n == 1) {
            arrayList.add(new OptionItem(this.getString(R.string.microphone)));
            arrayList.add(new OptionItem(this.getString(R.string.internal_audio)));
        } else if (n == 2) {
            arrayList.add(new OptionItem("WAV"));
            arrayList.add(new OptionItem("MP3 128K"));
            arrayList.add(new OptionItem("MP3 160K"));
            arrayList.add(new OptionItem("MP3 192K"));
            arrayList.add(new OptionItem("MP3 256K"));
            arrayList.add(new OptionItem("MP3 320K"));
        }
        this.options = arrayList;
        View view = inflater.inflate(R.layout.dialog_common_list, container, false);
        TextView textView = (TextView) view.findViewById(R.id.title);
        n = this.optionType;
        if (n == 1) {
            string = this.getString(R.string.pref_record_type);
        } else if (n == 2) {
            string = this.getString(R.string.pref_recording_format);
        } else {
            string = null;
        }
        // An unknown type leaves no title, so the title view is hidden.
        if (string != null) {
            textView.setText(string);
        } else {
            textView.setVisibility(View.GONE);
        }
        this.adapter = new RecordOptionDialog.OptionAdapter(inflater);
        // Stable ids are the positions, as getItemId returns.
        this.adapter.setHasStableIds(true);
        this.optionList = view.findViewById(R.id.recyclerview);
        // Vertical list, not reversed.
        this.optionList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        this.optionList.setHasFixedSize(true);
        this.optionList.setAdapter(this.adapter);
        return view;
    }

    public static final class OptionItem {
        public final String label;

        public OptionItem(String label) {
            this.label = label;
        }
    }

    /**
     * Colours are read once from the theme tag store when the adapter is built. textColor marks
     * the selected row, selectedColor is used for other titles, and unselectedColor is the
     * secondary colour at alpha 128 for their summaries.
     */
    public final class OptionAdapter extends RecyclerView.Adapter {
        public final int textColor;
        public final int selectedColor;
        public final int unselectedColor;
        public final LayoutInflater inflater;

        public OptionAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
            ListTheme tagStore = ViewTagManagerCompat.getInstance().getTagStore();
            textColor = tagStore.getAccentColor();
            selectedColor = tagStore.getSecondaryTextColor();
            unselectedColor = ColorMath.withAlpha(tagStore.getSecondaryTextColor(), 128);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
            // Tags are applied again on every bind, this time with the dialog as the third
            // argument.
            ViewTagManagerCompat.getInstance().applyTags(optionViewHolder.itemView, ViewTagManagerCompat.getInstance().getTagStore(), RecordOptionDialog.this);
            RecordOptionDialog.OptionItem option = RecordOptionDialog.this.options.get(position);
            // Kept on the holder so a click knows which row was tapped.
            optionViewHolder.position = position;
            optionViewHolder.titleView.setText(option.label);
            // Summaries are always hidden (8 is View.GONE), though their colour is still set.
            optionViewHolder.summaryView.setVisibility(8);
            if (position == RecordOptionDialog.this.selectedIndex) {
                optionViewHolder.titleView.setTextColor(RecordOptionDialog.this.adapter.textColor);
                optionViewHolder.summaryView.setTextColor(RecordOptionDialog.this.adapter.textColor);
            } else {
                optionViewHolder.titleView.setTextColor(RecordOptionDialog.this.adapter.selectedColor);
                optionViewHolder.summaryView.setTextColor(RecordOptionDialog.this.adapter.unselectedColor);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.dialog_common_list_item, parent, false);
            return RecordOptionDialog.this.new OptionViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(options);
        }
    }

    /**
     * Row view holder; position is set at bind time and read on click.
     */
    public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView summaryView;

        public int position;

        public OptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            itemView.setOnClickListener(this);
            // Tags are applied here once with null; onBindViewHolder applies them again.
            ViewTagManagerCompat.getInstance().applyTags(itemView, ViewTagManagerCompat.getInstance().getTagStore(), null);
        }

        @Override
        public final void onClick(View view) {
            // Dismisses, then stores the row index under the key for this type; other types store
            // nothing.
            dismissAllowingStateLoss();
            int pos = position;
            if (optionType == 1) {
                LocalPreference.getInstance().putInt(pos, "key_record_type");
            } else if (optionType == 2) {
                LocalPreference.getInstance().putInt(pos, "key_record_format");
            }
            // Only a SettingActivity host is told to refresh its summary for this type and row.
            if (activity instanceof SettingActivity) {
                ((SettingActivity) activity).updateRecordSummary(optionType, position);
            }
        }
    }
}
