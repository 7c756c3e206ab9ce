/*
 * List adapter that shows GiftEntity rows with a title, an icon and a "new" or "hot" badge. Each
 * row's ViewHolder is also its click listener, so a tap hides the badge and hands the bound entity
 * to AppWallManager.openGift.
 */
package gift2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.appwall.AppWallManager;

import com.prisario.appwall.GiftEntity;

import dj.music.mix.audio.effect.mixer.R;

import gift3.GiftHelper;

import java.util.ArrayList;

import app.score.StorageUtil;

import app.util3.CollectionUtils;

public final class GiftAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Set from outside before the list is shown; getView and getItem index it directly by
     * position.
     */
    public ArrayList gifts;

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder is stored as the
        // view's tag and read back on reuse.
        if (convertView == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
            holder = new ViewHolder();
            holder.view = view;
            holder.icon = (ImageView) view.findViewById(R.id.iv_gift_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_gift_title);
            holder.newBadge = (ImageView) view.findViewById(R.id.new_image);
            // The holder is the listener, so after recycling a click uses whichever entity was
            // bound last.
            view.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewHolder vh = holder;
        GiftEntity entity = (GiftEntity) gifts.get(position);
        vh.entity = entity;
        vh.title.setText(entity.title);
        // [0]: show the "new" badge, [1]: show the "hot" badge
        boolean[] flags = GiftHelper.getDisplayFlags(entity);
        // When both flags are set, the "new" badge wins.
        if (flags[0]) {
            vh.newBadge.setImageResource(R.drawable.appwall_new_2);
            vh.newBadge.setVisibility(View.VISIBLE);
        } else if (flags[1]) {
            vh.newBadge.setImageResource(R.drawable.appwall_hot_2);
            vh.newBadge.setVisibility(View.VISIBLE);
        } else {
            // Hiding it explicitly clears a badge left over on a recycled row.
            vh.newBadge.setVisibility(View.GONE);
        }
        StorageUtil.loadImage(vh.icon, entity.icon);
        return vh.view;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getCount() {
        return CollectionUtils.sizeOf(gifts);
    }

    @Override
    public final Object getItem(int position) {
        return gifts.get(position);
    }

    public final class ViewHolder implements View.OnClickListener {
        public GiftEntity entity;
        public ImageView icon;
        public ImageView newBadge;
        public TextView title;
        public View view;

        @Override
        public final void onClick(View v) {
            // Hides the badge on this view only; the next bind recomputes it from the flags.
            newBadge.setVisibility(View.GONE);
            AppWallManager.getInstance().openGift(entity);
        }
    }
}
