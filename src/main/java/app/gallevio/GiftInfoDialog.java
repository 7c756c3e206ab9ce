/*
 * Gift dialog content with icon, title, details text and an install button, built once through
 * GiftDialogBase's cached getView. Any wired click dismisses the dialog in GiftDialog.current; the
 * close button stops there while every other view opens the gift via AppWallManager.
 */
package app.gallevio;

import app.score.StorageUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import dj.music.mix.audio.effect.mixer.R;

import gift2.GiftDialog;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import gift3.GiftHelper;

import app.appwall.AppWallManager;

public final class GiftInfoDialog extends GiftDialogBase implements View.OnClickListener {

    public GiftInfoDialog(Context context, GiftEntity gift) {
        super(context, gift);
    }

    /**
     * 创建礼物展示视图
     */
    @Override
    public final View createView() {
        Context context = this.context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_display, null);
        ImageView imageView = view.findViewById(R.id.appwall_image);
        StorageUtil.loadImage(imageView, gift.icon);
        TextView nameView = view.findViewById(R.id.appwall_name);
        nameView.setText(gift.title);
        TextView textView = view.findViewById(R.id.appwall_details);
        // The details text comes from GiftHelper combining the details string with the second
        // rocket drawable.
        textView.setText(GiftHelper.buildMessage(context, R.drawable.gift_display_rocket_2, gift.details));
        TextView installView = view.findViewById(R.id.appwall_dialog_install);
        int color = context.getResources().getColor(R.color.appwall_color_install_green);
        installView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dp2px(context, 3), color, 0x33ffffff));
        // Only install, icon, name, details text and close are wired here; no details group is
        // looked up in this layout.
        installView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        textView.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // The null check lets a click with no stored dialog still reach openGift.
        if (GiftDialog.current != null) {
            try {
                GiftDialog.current.dismiss();
                // The shared reference is cleared only when dismiss returns normally; an exception
                // is printed and the click continues.
                GiftDialog.current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.appwall_dialog_close) {
            return;
        }
        v.getContext();
        AppWallManager.getInstance().openGift(gift);
    }
}
