/*
 * Gift dialog content with an icon, title, install button and a poster image whose aspect ratio
 * follows the poster bitmap. Clicking any wired view dismisses the dialog held in
 * GiftDialog.current and, unless the close button was hit, opens the gift through AppWallManager.
 */
package app.gallevio;

import app.score.StorageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import dj.music.mix.audio.effect.mixer.R;

import gift2.GiftDialog;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import app.appwall.AppWallManager;

public final class GiftImageDialog extends GiftDialogBase implements View.OnClickListener {

    public GiftInfoDialog dialog;

    public Bitmap poster;

    public GiftImageDialog(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    public final View getView(boolean cache) {
        // With cache true the view comes from the GiftInfoDialog in dialog, so that field must be
        // set first; with false this instance builds or reuses its own image view.
        if (cache) {
            return dialog.getView(true);
        }
        return super.getView(false);
    }

    @Override
    public final View createView() {
        Context context = this.context;
        View view =
                LayoutInflater.from(context).inflate(R.layout.dialog_appwall_image_display, null);
        ImageView imageView = view.findViewById(R.id.appwall_image);
        StorageUtil.loadImage(imageView, gift.icon);
        TextView nameView = view.findViewById(R.id.appwall_name);
        nameView.setText(gift.title);
        TextView installView = view.findViewById(R.id.appwall_dialog_install);
        int color = context.getResources().getColor(R.color.appwall_color_install_green);
        // The install button gets a rounded ripple drawable from DrawableFactory, built from 3 dp
        // converted to pixels, the install green and a translucent white.
        installView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dp2px(context, 3), color, 0x33ffffff));
        SquareImageView posterView = view.findViewById(R.id.appwall_poster);
        Bitmap bitmap = poster;
        posterView.setImageBitmap(bitmap);
        // The ratio is height over width, e.g. a 1200 by 600 bitmap gives 0.5; a null or
        // zero-width bitmap leaves the view's ratio untouched.
        if (bitmap != null && bitmap.getWidth() > 0) {
            posterView.setRatio((float) bitmap.getHeight() / bitmap.getWidth());
        }
        installView.setOnClickListener(this);
        posterView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        view.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // A dismiss error is only printed, and current is cleared only after a dismiss that
        // returns normally, so the click still goes on to open the gift.
        if (GiftDialog.current != null) {
            try {
                GiftDialog.current.dismiss();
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
