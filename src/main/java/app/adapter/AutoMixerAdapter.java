/*
 * Shows an auto-mixer strip in which the first and last positions are spacer rows (view type 1,
 * bound to nothing). Every position between them shows an AudioItem's title and a rounded,
 * Glide-loaded image. Tapping an item's container calls playItem on the mixController of the
 * listener's owner, which is cast to ActivityAutoMixer.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.imageloading.RoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import app.settings2.CallbackDispatcher;
import app.util3.DensityUtil;
import app.util3.ScreenUtils;

import java.util.ArrayList;

public final class AutoMixerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries are untyped. bindData casts each non-edge entry to AudioItem, so any other element
     * type throws ClassCastException on bind.
     */
    public final ArrayList items = new ArrayList();
    public final AudioItem placeholderItem = new AudioItem();
    public final AudioItem emptyItem = new AudioItem();

    public final ActivityAutoMixer activity;
    public CallbackDispatcher listener;

    public AutoMixerAdapter(ActivityAutoMixer activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 5 items, positions 0 and 4 are spacers and 1 to 3 are items. With 1 or 2 items
        // every row is a spacer.
        if (position == 0 || position == items.size() - 1) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer rows carry no data to bind.
        if (holder instanceof HeaderViewHolder) {
            return;
        }
        AutoMixerItemViewHolder itemHolder = (AutoMixerItemViewHolder) holder;
        itemHolder.bindData(items.get(position));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == 1) {
            return new HeaderViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_auto_mixer_header_item, parent, false));
        } else {
            return new AutoMixerItemViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_auto_mixer_item, parent, false));
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View paramView) {
            super(paramView);
        }
    }

    public final class AutoMixerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final TextView text;
        public AudioItem item;

        public AutoMixerItemViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.item_image);
            this.text = view.findViewById(R.id.item_text);
            view.findViewById(R.id.item_container).setOnClickListener(this);
        }

        final void bindData(Object object) {
            AudioItem audioItem = (AudioItem) object;
            this.item = audioItem;
            String title = audioItem.title;
            text.setText(title);
            String data = androidx.appcompat.widget.j_2.f(audioItem);
            // This is 6dp converted to pixels and handed to RoundTransform.
            int minTextSize = DensityUtil.dp2px(this.itemView.getContext(), (float) 6);
            Context context = image.getContext();
            if (androidx.appcompat.widget.j_2.h(context)) {
                return;
            }
            // Override size rounded down to an even number of pixels
            int overrideSize = (int) (ScreenUtils.getScreenWidth(context) * 0.78F) / 2 * 2;
            // The fixed "loadCorner" signature joins Glide's cache key, so rounded results are
            // cached apart from unrounded loads of the same source.
            Glide.with(context).load(data).placeholder(R.drawable.vector_audio_item_default)
                    .error(R.drawable.vector_audio_item_default).override(overrideSize)
                    .signature(new ObjectKey("loadCorner")).transform(new RoundTransform(minTextSize)).into(image);
        }

        @Override
        public final void onClick(View paramView) {
            // Taps are ignored until listener is set. listener.owner must be an ActivityAutoMixer.
            if (listener != null) {
                AudioItem audioItem = this.item;
                getAdapterPosition();
                ((ActivityAutoMixer) listener.owner).mixController.playItem(audioItem);
            }
        }
    }
}
