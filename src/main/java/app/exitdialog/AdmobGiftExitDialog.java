/*
 * Exit dialog content that pairs a promoted gift card with an optional native ad. The card shows
 * the gift's icon, title and details, and a click on it opens the gift through the app wall
 * manager. The ad container comes from the ad manager for the given placement and is added only
 * when one is returned. Each getView call passes the orientation flag to the ad and card
 * visibility.
 */
package app.exitdialog;

import app.score.StorageUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads2.AdvManager;
import app.util3.ViewUtils;

import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.mix.activity.HomeActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.appwall.AppWallManager;

public final class AdmobGiftExitDialog extends BaseExitDialog implements View.OnClickListener {

    public final String adPlacement;
    /**
     * Must be non-null. Its icon, title and details are read once when the view is built, so later
     * changes to them are not shown.
     */
    public final GiftEntity gift;
    /**
     * Stays null when the ad manager returned no container for the placement.
     */
    public AdmobNativeLayout adLayout;
    public ViewGroup giftContainer;

    public AdmobGiftExitDialog(HomeActivity activity, String adPlacement, GiftEntity gift) {
        super(activity);
        this.adPlacement = adPlacement;
        this.gift = gift;
    }

    @Override
    public final View getView(boolean isHorizontal) {
        // The base class builds the view on its first call, so the fields below are set before
        // they are checked.
        View root = super.getView(isHorizontal);
        if (adLayout != null) {
            ViewUtils.setHidden(adLayout, isHorizontal);
        }
        if (giftContainer != null) {
            ViewUtils.setHidden(giftContainer, isHorizontal);
        }
        return root;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.adv_exit_dialog_admob_with_gift, null);

        giftContainer = root.findViewById(R.id.adv_exit_gift_container);
        // The whole card is the click target, so any tap inside it goes to onClick.
        giftContainer.setOnClickListener(this);
        ImageView appIcon = giftContainer.findViewById(R.id.appwall_image);
        TextView appName = giftContainer.findViewById(R.id.appwall_name);
        TextView appDetails = giftContainer.findViewById(R.id.appwall_details);

        StorageUtil.loadImage(appIcon, gift.icon);
        appName.setText(gift.title);
        appDetails.setText(gift.details);

        View adsContainer = AdvManager.getInstance().createExitNativeAdsContainer(adPlacement);
        if (adsContainer != null) {
            adLayout = adsContainer.findViewById(R.id.admob_native_poster);
            ViewGroup container = root.findViewById(R.id.appwall_exit_admob_container);
            container.addView(adsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every click opens the same gift.
        AppWallManager.getInstance().openGift(gift);
    }
}
