/*
 * Exit dialog content that promotes one gift with its icon, title, details and an optional poster.
 * The poster appears only in non-horizontal layout, and only when the gift has a poster URL marked
 * as cached that loads to a bitmap with positive width; in every other case it is hidden. Every
 * clickable part opens the gift.
 */
package app.exitdialog;

import app.score.StorageUtil;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.ViewUtils;

import app.appwall.AppWallManager;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;
import com.prisario.mix.activity.HomeActivity;

import dj.music.mix.audio.effect.mixer.R;

public final class GiftExitDialog extends BaseExitDialog implements View.OnClickListener {

    public final GiftEntity gift;

    public SquareImageView posterView;
    public TextView detailsView;

    public GiftExitDialog(HomeActivity activity, GiftEntity gift) {
        super(activity);
        this.gift = gift;
    }

    @Override
    public final View getView(boolean isHorizontal) {
        // Calling super first makes createView run on the first call, which sets posterView and
        // detailsView before they are used.
        View root = super.getView(isHorizontal);
        SquareImageView poster = posterView;
        // Cases: horizontal hides the poster; a null URL or an uncached poster hides it; a bitmap
        // that is null or has zero width hides it; otherwise it is shown.
        if (!isHorizontal) {
            String url = gift.poster;
            if (url != null && gift.posterCached) {
                Bitmap bitmap = StorageUtil.loadBitmap(url);
                if (bitmap != null && bitmap.getWidth() > 0) {
                    poster.setImageBitmap(bitmap);
                    poster.setVisibility(View.VISIBLE);
                    poster.setRatio(0.5F);
                    // The poster becomes clickable only when it is shown.
                    poster.setOnClickListener(this);
                } else {
                    posterView.setVisibility(View.GONE);
                }
            } else {
                posterView.setVisibility(View.GONE);
            }
        } else {
            posterView.setVisibility(View.GONE);
        }

        if (detailsView != null) {
            // The details text follows the orientation flag, while the icon and title stay as they
            // are.
            ViewUtils.setHidden(detailsView, isHorizontal);
        }

        return root;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.adv_exit_dialog_gift, null);
        posterView = root.findViewById(R.id.appwall_poster);
        ImageView appIcon = root.findViewById(R.id.appwall_image);
        TextView appName = root.findViewById(R.id.appwall_name);
        detailsView = root.findViewById(R.id.appwall_details);

        StorageUtil.loadImage(appIcon, gift.icon);
        appName.setText(gift.title);
        detailsView.setText(gift.details);

        // Icon, name, details, details group and install button all share one listener, so each of
        // them opens the gift.
        appIcon.setOnClickListener(this);
        appName.setOnClickListener(this);
        detailsView.setOnClickListener(this);
        root.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        root.findViewById(R.id.appwall_dialog_install).setOnClickListener(this);
        return root;
    }

    @Override
    public final void onClick(View v) {
        AppWallManager.getInstance().openGift(gift);
    }
}
