package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * PagerAdapter whose pages are view holders. Holders of destroyed pages are kept and reused for
 * new pages; holders lists the pages now live. On notifyDataSetChanged a live holder that is
 * still valid for its position is bound again, and an invalid one is dropped and rebuilt.
 */
public abstract class PageAdapter extends PagerAdapter {
    public final ArrayList<PageHolder> holders = new ArrayList<>();
    public final ArrayList<PageHolder> recycledHolders = new ArrayList<>();

    public abstract PageHolder createHolder(ViewGroup container);

    public abstract void bindHolder(PageHolder holder);

    public abstract boolean isHolderValid(PageHolder holder);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = recycledHolders.isEmpty() ? createHolder(container) : recycledHolders.remove(recycledHolders.size() - 1);
        holder.position = position;
        bindHolder(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
        recycledHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        PageHolder holder = (PageHolder) object;
        if (isHolderValid(holder)) {
            bindHolder(holder);
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    public static class PageHolder {
        public final View itemView;
        public int position;

        public PageHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
