/*
 * Poster-style gift page that binds icon, title, description and a poster bitmap into the portrait
 * or landscape poster layout. In portrait it picks the poster's layout weight, top margin, text
 * size and line spacing from the screen's height-to-width ratio. A final pass then sets line
 * spacing from smallest screen width or landscape. All bound views click through to
 * GalleVioPage.onClick.
 */
package app.gallevio;

import app.score.StorageUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GalleVioActivity;
import com.prisario.appwall.view.GiftPosterView;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;
import app.util3.ScreenUtils;

import gift3.GiftHelper;

public final class GiftPosterPage extends GalleVioPage {

    /**
     * Read in bindViews and passed straight to the poster view, so it has to be set before that
     * call.
     */
    public Bitmap poster;

    public GiftPosterPage(GalleVioActivity activity, GiftEntity gift, boolean landscape) {
        super(activity, gift, landscape);
    }

    @Override
    public final int getLayoutId() {
        return landscape ? R.layout.activity_gift_display_poster_land :
                R.layout.activity_gift_display_poster;
    }

    @Override
    public final void bindViews() {
        AppCompatActivity rootView = activity;
        ImageView imageView = rootView.findViewById(R.id.gift_display_icon);
        GiftPosterView posterView = rootView.findViewById(R.id.gift_display_poster);
        posterView.setImageBitmap(poster);
        TextView nameView = rootView.findViewById(R.id.gift_display_title);
        final TextView textView = rootView.findViewById(R.id.gift_display_des);
        nameView.setText(gift.title);
        textView.setText(GiftHelper.buildMessage(activity, R.drawable.gift_display_rocket, gift.details));
        float textSize;
        float lineSpacingMultiplier;
        if (!landscape) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) posterView.getLayoutParams();
            if (params == null) {
                // Falls back to new params with match-parent width and zero height when the view
                // has none.
                params = new LinearLayout.LayoutParams(-1, 0);
            }
            Activity activity = this.activity;
            int shortSide = ScreenUtils.getScreenWidth(activity);
            int targetLen = ScreenUtils.getDisplayMetrics(activity, false).heightPixels;
            // Both sizes must be positive; otherwise this tuning is skipped and the params are
            // never applied.
            if (shortSide > 0 && targetLen > 0) {
                // Ratio thresholds pick a tier: below 1.67, below 1.78, below 2.0, else the last;
                // e.g. 1080 by 1920 gives 1.777, the second tier (weight 100, 12 dp, 14 sp).
                boolean small = (float) targetLen / shortSide < 1.67F;
                if (small) {
                    params.weight = 100;
                    params.topMargin = DensityUtil.dp2px(activity, 8);
                    textSize = 13;
                    lineSpacingMultiplier = 1.1F;
                } else {
                    boolean mid = (float) targetLen / shortSide < 1.78F;
                    if (mid) {
                        params.weight = 100;
                        params.topMargin = DensityUtil.dp2px(activity, 12);
                        textSize = 14;
                        lineSpacingMultiplier = 1.2F;
                    } else {
                        boolean lage = (float) targetLen / shortSide < 2.0F;
                        if (lage) {
                            params.weight = 30;
                            params.topMargin = DensityUtil.dp2px(activity, 16);
                            textSize = 14;
                            lineSpacingMultiplier = 1.3F;
                        } else {
                            params.weight = 20;
                            params.topMargin = DensityUtil.dp2px(activity, 4);
                            textSize = 15;
                            lineSpacingMultiplier = 1.4F;
                        }
                    }
                }
                // The multiplier set here keeps the current extra spacing but is replaced by the
                // pass below, so only text size and margins last from this tier.
                textView.setLineSpacing(textView.getLineSpacingExtra(), lineSpacingMultiplier);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // The bottom margin is the top margin minus the text size in pixels and can go
                // negative; e.g. 12 dp at density 2 is 24 px, minus 14 sp (28 px) gives -4.
                params.bottomMargin = (int) (params.topMargin - textView.getTextSize());
                posterView.setLayoutParams(params);
            }
        }
        boolean b;
        // Screens under 360 dp smallest width and landscape get multiplier 1.0, other portrait
        // screens 1.4.
        if (activity.getResources().getConfiguration().smallestScreenWidthDp < 360) {
            b = true;
        } else {
            b = landscape;
        }
        if (b) {
            textView.setLineSpacing(textView.getLineSpacingExtra(), 1.0F);
        } else {
            textView.setLineSpacing(textView.getLineSpacingExtra(), 1.4F);
        }
        StorageUtil.loadImage(imageView, gift.icon);
        imageView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        textView.setOnClickListener(this);
        rootView.findViewById(R.id.gift_display_close).setOnClickListener(this);
        rootView.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        rootView.findViewById(R.id.gift_display_download).setOnClickListener(this);
        // The poster view also gets the listener, so tapping it opens the gift.
        rootView.findViewById(R.id.gift_display_poster).setOnClickListener(this);
    }
}
