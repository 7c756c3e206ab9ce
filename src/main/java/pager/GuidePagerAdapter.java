/*
 * Feeds a ViewPager2 with the guide pages from a fixed list of string and image resource pairs, in
 * list order. Each bind fills in the title, the image, the dot indicator and the button label for
 * its position. A tap on a page's button reads the holder's current position, then either moves
 * the pager one page on or, from the last page, calls the activity's finishGuide.
 */
package pager;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.guide.view.ViewPagerIndicator;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

/**
 * The pages of the first-start guide: a title string and an image each, with the page dots. The
 * button of a page moves to the next page; on the last page it ends the guide.
 */
public final class GuidePagerAdapter extends RecyclerView.Adapter<GuidePagerAdapter.PageHolder> {
    public final GuideActivity activity;
    public final ViewPager2 viewPager;
    /**
     * first is the title string resource and second the image drawable resource; page count and
     * order come from this list alone.
     */
    public final ArrayList<Pair<Integer, Integer>> pages = new ArrayList<>();

    public GuidePagerAdapter(GuideActivity activity, ViewPager2 viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
        pages.add(new Pair<>(R.string.guide_title_1, R.drawable.guide_01));
        pages.add(new Pair<>(R.string.guide_title_2, R.drawable.guide_02));
        pages.add(new Pair<>(R.string.guide_title_4, R.drawable.guide_04));
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_guide_item, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Pair<Integer, Integer> page = pages.get(position);
        holder.titleView.setText(page.first);
        holder.imageView.setImageResource(page.second);
        // The indicator is part of each page's own view, so its dot count and current dot are set
        // on every bind.
        holder.indicator.setDotCount(pages.size());
        holder.indicator.setCurrentPosition(position);
        // With three pages, only position 2 is last and gets the start label.
        boolean last = position == pages.size() - 1;
        holder.nextView.setText(last ? R.string.guide_start : R.string.guide_next);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public final class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imageView;
        public final TextView titleView;
        public final ViewPagerIndicator indicator;
        public final TextView nextView;

        public PageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.guide_image);
            titleView = itemView.findViewById(R.id.guide_title);
            indicator = itemView.findViewById(R.id.guide_indicator);
            nextView = itemView.findViewById(R.id.guide_next);
            // Only the button reacts to taps, not the rest of the page.
            nextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at tap time; NO_POSITION means the holder is not bound to a page now, and the
            // tap is ignored.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // From position 0 or 1 the pager moves to 1 or 2; from position 2 the guide ends.
            if (position < pages.size() - 1) {
                viewPager.setCurrentItem(position + 1);
            } else {
                activity.finishGuide();
            }
        }
    }
}
