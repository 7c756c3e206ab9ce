/*
 * Connects a group of tagged star views to a selection index and drives the RateDialog's emoji and
 * rate button through its listener's owner. The constructor collects the view tagged "rate" in
 * each child, numbers the stars in order and schedules a DotAnimationTask on each at 100 ms steps.
 * The dot view gets one more task at the same time as the fifth star. The first click sets
 * touched, which makes the queued animation tasks do nothing. Each click then updates the
 * selection, the star states and the emoji, and selecting the fifth star rates the app at once
 * through the dialog.
 */
package app.ads.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import app.ads3.AdManager;
import app.settings2.CallbackDispatcher;
import app.util3.DrawableFactory;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

/**
 * Handles user rating interaction (star + emoji)
 */
public final class StarRating implements View.OnClickListener {

    public CallbackDispatcher listener;
    /**
     * Set on the first click and never reset; each DotAnimationTask checks it.
     */
    public boolean touched;
    public final View dotView;
    /**
     * 0-based index of the selected star, or -1 for none.
     */
    public int selectedIndex = -1;
    public final ArrayList dots = new ArrayList(5);

    public StarRating(ViewGroup container) {
        this.dotView = container.findViewById(R.id.adv_rate_dot);
        int i;
        int delay = 0;
        // Only children that contain a view tagged "rate" count, so star indices stay consecutive
        // even when other children sit between them.
        for (i = 0; i < container.getChildCount(); ++i) {
            View row = container.getChildAt(i);
            View star = row.findViewWithTag("rate");
            if (star != null) {
                Drawable drawable = DrawableFactory.createRippleOval(0, 0x1A000000);
                star.setBackground(drawable);

                // The list size before the add gives indices 0, 1, 2 and so on.
                int index = this.dots.size();
                star.setTag(R.id.adv_rate_index, index);
                star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                star.setSelected(false);
                star.setOnClickListener(this);
                this.dots.add(star);
                DotAnimationTask animationTask = new DotAnimationTask(this, star);
                // The delays are 0, 100, 200, 300 and 400 ms for five stars, producing a
                // left-to-right wave.
                star.postDelayed(animationTask, delay);
                int targetIndex = 4;
                if (index == targetIndex) {
                    View dot = this.dotView;
                    Runnable dotTask = new DotAnimationTask(this, dot);
                    dot.postDelayed(dotTask, delay);
                }

                delay += 100;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!this.touched) {
            this.touched = true;
        }
        Object tagValue = view.getTag(R.id.adv_rate_index);
        int tagInt = tagValue instanceof Integer ? (Integer) tagValue : -1;
        // Tapping the star that is already selected clears the selection back to -1.
        if (this.selectedIndex == tagInt) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = tagInt;
        }
        int dotCount = this.dots.size();
        for (int index = 0; index < dotCount; ++index) {
            View dot = (View) this.dots.get(index);
            // Stops any running swing so each star shows its final state at normal size.
            dot.clearAnimation();
            ((View) this.dots.get(index)).setSelected(index <= this.selectedIndex);
        }
        CallbackDispatcher callback = this.listener;
        if (callback != null) {
            int idx = this.selectedIndex;
            // The listener's owner is cast to RateDialog; any other owner would throw here.
            RateDialog dialog = (RateDialog) callback.owner;

            int defaultEmojiIndex = 4;
            int[] emojis = dialog.emojiResIds;
            int defaultEmoji = emojis[defaultEmojiIndex];

            int targetEmoji;
            if (idx >= 0) {
                // The modulo keeps any index inside the five-entry emoji array.
                int emojiIndex = idx % emojis.length;
                targetEmoji = emojis[emojiIndex];
            } else {
                targetEmoji = defaultEmoji;
            }
            ImageView emojiImage = dialog.emojiView;
            emojiImage.setImageResource(targetEmoji);

            // The pop-in animation is built on the first click and reused afterwards.
            if (dialog.scaleAnimation == null) {
                dialog.scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                dialog.scaleAnimation.setInterpolator(new EaseInOutInterpolator());
                dialog.scaleAnimation.setDuration(300);
            }

            Animation scaleAnim = dialog.scaleAnimation;
            emojiImage.startAnimation(scaleAnim);
            dialog.rateButton.setEnabled(idx >= 0);

            // Selecting the fifth star takes the same path as pressing the rate button with that
            // rating, with no second tap needed.
            if (idx >= 4) {
                RateDialog.dismissInstance();
                AdManager.adEnabled = false;
                dialog.requestRating();
                dialog.postRateAction(true, 1500L);
            }
        }
    }
}
