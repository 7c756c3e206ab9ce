/*
 * Card-style gift page that fills the icon, title and description of the portrait or landscape
 * display layout from the gift, and routes their clicks to the shared handler in GalleVioPage.
 */
package app.gallevio;

import app.score.StorageUtil;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GalleVioActivity;

import dj.music.mix.audio.effect.mixer.R;

import gift3.GiftHelper;

public final class GiftCardPage extends GalleVioPage {

    public GiftCardPage(GalleVioActivity activity, GiftEntity gift, boolean landscape) {
        super(activity, gift, landscape);
    }

    @Override
    public final int getLayoutId() {
        return landscape ? R.layout.activity_gift_display_land : R.layout.activity_gift_display;
    }

    @Override
    public final void bindViews() {
        AppCompatActivity rootView = activity;
        ImageView imageView = rootView.findViewById(R.id.gift_display_icon);
        TextView nameView = rootView.findViewById(R.id.gift_display_title);
        TextView textView = rootView.findViewById(R.id.gift_display_des);
        nameView.setText(gift.title);
        // The description is built by GiftHelper from the gift's details text together with the
        // rocket drawable.
        textView.setText(GiftHelper.buildMessage(activity, R.drawable.gift_display_rocket, gift.details));
        StorageUtil.loadImage(imageView, gift.icon);
        imageView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        textView.setOnClickListener(this);
        // Every bound view, including the details group and download button, uses this page as
        // listener; the close id only finishes the activity, any other id also opens the gift.
        rootView.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        rootView.findViewById(R.id.gift_display_close).setOnClickListener(this);
        rootView.findViewById(R.id.gift_display_download).setOnClickListener(this);
    }
}
