/*
 * Shows a list of PopupMenuItem rows in a popup. onContentInflated gets the rows from createItems,
 * stores them in items and binds them to the ListView through ItemAdapter; getWidth measures the
 * same list, so the content must be inflated before show2 first runs. The popup is placed just
 * below the anchor, and each row is styled by overridable styleItem hooks using the ListTheme from
 * ViewTagManagerCompat. Clicks on rows that are not disabled are passed to onItemSelected.
 */
package popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.storage.ListTheme;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;
import app.util3.StateDrawableFactory;
import app.viewtag.ViewTagManagerCompat;
import app.graphics.ColorMath;

public abstract class ListPopupWindow<T extends BActivity> extends BasePopupWindow<T> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Looked up in onContentInflated; it is null until content is inflated.
     */
    public ListView listView;
    public View anchorView;
    /**
     * The same list object used by the adapter and by measureWidth.
     */
    public List<PopupMenuItem> items;

    public ListPopupWindow(T activity, boolean lazyInflate) {
        super(activity, lazyInflate);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.b_popupwindow_list;
    }

    @Override
    public final void show2(View anchor) {
        // The anchor is recorded before the base class configures and places the window.
        anchorView = anchor;
        super.show2(anchor);
    }

    @Override
    public int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The horizontal offset is zeroed, so the horizontal position comes entirely from
        // getGravity.
        location[0] = 0;
        if (!ScreenUtils.isLargeScreen(activity)) {
            // The vertical position is the anchor's bottom minus a small overlap: 8 raw pixels
            // here, 5dp on large screens. For example, an anchor at y 200 with height 48 gives
            // 240.
            location[1] += view.getHeight() - 8;
        } else {
            location[1] += view.getHeight() - DensityUtil.dpToPx(activity, 5.0F);
        }
        return location;
    }

    @Override
    public int getGravity() {
        // The gravity value depends on whether the layout runs right to left.
        return ContextUtils.isRtlLayout(activity) ? 51 : 53;
    }

    @Override
    public final int getWidth() {
        // Measured from the items; the base show2 reads this only once, on the first show.
        return measureWidth(items);
    }

    @Override
    public final int getHeight() {
        return measureHeight(items);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // The background comes from the shared theme store, not from the base class's transparent
        // default.
        return ViewTagManagerCompat.getInstance().getTagStore().getIconDrawable();
    }

    public int measureHeight(List<PopupMenuItem> items) {
        // Defaults to wrap content; subclasses may return a fixed height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int measureWidth(List<PopupMenuItem> items) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is measured at 16sp, the size used for enabled rows, even though disabled rows are
        // drawn at 14sp.
        paint.setTextSize(DensityUtil.spToPx(activity, 16.0F));
        boolean hasRightIcon = false;
        boolean hasLeftIcon = false;
        float maxTextWidth = 0;
        // One pass finds the widest title and whether any row has a left or right icon.
        for (PopupMenuItem item : items) {
            if (!hasRightIcon && item.rightIconRes != 0) {
                hasRightIcon = true;
            }
            if (!hasLeftIcon && item.leftIconRes != 0) {
                hasLeftIcon = true;
            }
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(item.getTitle(activity)));
        }
        // Adds 64dp of padding, 40dp if any row has a left icon and 32dp if any has a right icon.
        // At density 1, a title 100px wide with only a left icon gives 100+64+40=204; with no
        // icons it gives 164, which is raised to the 168dp floor.
        float width = maxTextWidth + DensityUtil.dpToPx(activity, 64.0F);
        if (hasLeftIcon) {
            width += DensityUtil.dpToPx(activity, 40.0F);
        }
        if (hasRightIcon) {
            width += DensityUtil.dpToPx(activity, 32.0F);
        }
        return Math.max(DensityUtil.dpToPx(activity, 168.0F), (int) width);
    }

    public int getItemMinHeight(Context context) {
        // -1 means no minimum height, so rows keep their layout height; subclasses return a pixel
        // value to change this.
        return -1;
    }

    @Override
    public void onContentInflated(View view) {
        listView = container.findViewById(R.id.listView);
        // The item list is built once per inflation and shared with the adapter.
        items = createItems();
        listView.setAdapter(new ItemAdapter(items, activity.getLayoutInflater()));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public abstract ArrayList<PopupMenuItem> createItems();

    public abstract void onItemSelected(PopupMenuItem item);

    public final class ViewHolder {
        public View itemView;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView titleView;
        public ImageView arrowIcon;
    }

    public final class ItemAdapter extends BaseAdapter {
        public final List<PopupMenuItem> items;
        public final LayoutInflater inflater;

        public ItemAdapter(List<PopupMenuItem> items, LayoutInflater inflater) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // A null list yields an empty popup instead of an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.b_popupwindow_list_item, parent, false);
                int minHeight = getItemMinHeight(convertView.getContext());
                // Sets both the minimum height and the layout height, so each row is exactly
                // minHeight tall; if the inflated view has no params, AbsListView params are
                // created.
                if (minHeight != -1) {
                    convertView.setMinimumHeight(minHeight);
                    ViewGroup.LayoutParams params = convertView.getLayoutParams();
                    if (params == null) {
                        params = new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
                    } else {
                        params.height = minHeight;
                    }
                    convertView.setLayoutParams(params);
                }
                holder = new ViewHolder();
                holder.itemView = convertView;
                holder.leftIcon = convertView.findViewById(R.id.b_popup_left_icon);
                holder.rightIcon = convertView.findViewById(R.id.b_popup_right_icon);
                holder.titleView = convertView.findViewById(R.id.b_popup_text);
                holder.arrowIcon = convertView.findViewById(R.id.b_popup_arrow);
                // The holder is stored under this tag key and read back for recycled rows, so
                // every convertView must come from this adapter.
                convertView.setTag(R.id.b_popup_text, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.b_popup_text);
            }
            // Every row is fully restyled because a recycled view still carries the state of its
            // previous item.
            ListTheme theme = ViewTagManagerCompat.getInstance().getTagStore();
            PopupMenuItem item = items.get(pos);
            styleItemIcon(holder.leftIcon, item, theme);
            styleItemText(holder.titleView, item, theme);
            // The right icon and the arrow never show together: styleItemArrow hides the right
            // icon whenever showArrow is set.
            styleItemArrow(holder.rightIcon, item, theme);
            if (item.showArrow) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
                // The arrow uses the same base color as the enabled text, passed through
                // ColorMath.withAlpha with 128.
                ImageViewCompat.setImageTintList(holder.arrowIcon,
                        ColorStateList.valueOf(ColorMath.withAlpha(
                                theme.isDarkIcon() ? -570425344 : -1, 128)));
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
            }
            styleItemBackground(holder.itemView, item, theme);
            return convertView;
        }
    }

    public void styleItemIcon(ImageView icon, PopupMenuItem item, ListTheme theme) {
        if (item.leftIconRes != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.leftIconRes);
            // The tint comes from a three-color state list whose middle color is the theme accent;
            // setSelected puts the view in the selected state for selected items.
            ImageViewCompat.setImageTintList(icon, StateDrawableFactory.createThreeStateColorList(
                    theme.isDarkIcon() ? 1711276032 : -2130706433,
                    theme.getAccentColor(),
                    theme.isDarkIcon() ? 1291845632 : 1627389951));
            icon.setSelected(item.selected);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void styleItemText(TextView textView, PopupMenuItem item, ListTheme theme) {
        textView.setText(item.getTitle(activity));
        if (item.disabled) {
            // Disabled rows get the text color passed through withAlpha with 153 and a 14sp size.
            textView.setTextColor(ColorMath.withAlpha(theme.isDarkIcon() ? -570425344 : -1, 153));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        } else {
            textView.setTextColor(theme.isDarkIcon() ? -570425344 : -1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
    }

    public void styleItemArrow(ImageView arrow, PopupMenuItem item, ListTheme theme) {
        // The right icon is shown only when the item has one and no arrow is requested.
        if (item.rightIconRes != 0 && !item.showArrow) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(item.rightIconRes);
            ImageViewCompat.setImageTintList(arrow, StateDrawableFactory.createThreeStateColorList(
                    theme.isDarkIcon() ? 1711276032 : -2130706433,
                    theme.getAccentColor(),
                    theme.isDarkIcon() ? 1291845632 : 1627389951));
            arrow.setSelected(item.selected);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    public void styleItemBackground(View itemView, PopupMenuItem item, ListTheme theme) {
        if (item.disabled) {
            // Disabled rows get a plain transparent background and so show no ripple when touched.
            itemView.setBackgroundColor(0);
        } else {
            itemView.setBackground(DrawableFactory.createRippleRect(0,
                    theme.isDarkIcon() ? 436207616 : 654311423));
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter's list, which is the items list passed in
        // onContentInflated.
        PopupMenuItem item = ((ItemAdapter) parent.getAdapter()).items.get(position);
        // Disabled rows are ignored; this class does not dismiss the popup, so onItemSelected
        // decides whether to close it.
        if (!item.disabled) {
            onItemSelected(item);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean disabled = ((ItemAdapter) parent.getAdapter()).items.get(position).disabled;
        // Returns false for every row, so long presses are never consumed here.
        return false;
    }
}
